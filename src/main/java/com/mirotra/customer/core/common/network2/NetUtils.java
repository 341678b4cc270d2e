/*
 * Static helpers shared across the app: dp-to-pixel conversion, running tasks on the main or
 * worker handler, and a lazily built shared OkHttpClient. That client trusts bundled certificates
 * as well as the system store through TlsSocketFactory. Request helpers add requests to the
 * application's Volley queue or cancel them. An authorized request is held back while a login is
 * in progress and added once the login-state observable emits. The remaining helpers check Play
 * services availability and wrap a Context so that mismatched format arguments in getString do not
 * throw.
 */
package com.mirotra.customer.core.common.network2;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.android.volley.Request;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.squareup.okhttp.ConnectionSpec;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.TlsVersion;
import com.mirotra.customer.core.auth.PosAccount;
import com.mirotra.customer.core.base.request.ReloginRequest;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.format.Logger;
import com.mirotra.customer.core.common.misc.TlsSocketFactory;
import com.mirotra.customer.core.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.IllegalFormatConversionException;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.net.ssl.SSLSocketFactory;

public class NetUtils {

    /**
     * Converts through TypedValue.applyDimension using the display metrics. At density 2.0, 16 dp
     * gives 32 px. A null context gives 0.
     */
    public static float dpToPx(Context context, int dp) {
        if (context == null) {
            return 0;
        }

        android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        return px;
    }

    public static float scaleByDensity(Context context, int dp) {
        if (context == null) {
            return 0;
        }

        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Gives the same result as dpToPx for dp units. At density 3.0, 10 dp gives 30 px.
        float px = dp * metrics.density;
        return px;
    }

    /**
     * Run some logic on main thread
     */
    public static void runOnMainThread(Runnable task){
        // Already on the main looper, the task runs synchronously before this method returns; from
        // any other thread it is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        }
        else {
            Application.mainHandler.post(task);
        }
    }

    /**
     * Run some logic on main thread after the delay
     */
    public static void runOnMainThreadDelayed(Runnable task, Long delay) {
        // Always posts, even from the main thread. The delay is in milliseconds, and a null Long
        // throws NullPointerException on unboxing.
        Application.mainHandler.postDelayed(task, delay);
    }

    /**
     * Run some logic on logic handler thread
     */
    public static void runOnWorkerThread(Runnable task){
        if (Looper.myLooper() == Application.logicHandler.getLooper()){
            task.run();
        }
        else {
            Application.logicHandler.post(task);
        }
    }

    /**
     * Guards the one-time creation of httpClient in getHttpClient.
     */
    private static Lock clientLock = new ReentrantLock();

    private static OkHttpClient httpClient;

    public static OkHttpClient getHttpClient() {
        if (httpClient == null) {
            clientLock.lock();

            // Rechecked under the lock so that a thread that waited does not build a second
            // client.
            if (httpClient != null) {
                clientLock.unlock();
                return httpClient;
            }

            // If setup fails, httpClient stays null. This call then returns null, and the next
            // call tries again.
            initSslClient();
            clientLock.unlock();
        }

        return httpClient;
    }

    /**
     * Returns true only when the given DER or PEM bytes parse as an X.509 certificate equal to one
     * of six bundled certificates. Null bytes or any parsing or keystore exception give false.
     */
    public static boolean isCertificateKnown(byte[] certificateBytes) {
        boolean result = false;
        if (certificateBytes != null) {
            try {
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading with null initializes an empty in-memory store. setCertificateEntry
                // throws KeyStoreException on an uninitialized store.
                keyStore.load(null, null); // You don't need the KeyStore instance to come from a file.
                keyStore.setCertificateEntry("digi_ca", loadCertificate(R.raw.digi_cert_global_root_ca));
                keyStore.setCertificateEntry("digi_g2", loadCertificate(R.raw.digi_cert_global_root_g2));
                keyStore.setCertificateEntry("digi_g3", loadCertificate(R.raw.digi_cert_global_root_g3));
                keyStore.setCertificateEntry("ob_ca", loadCertificate(R.raw.ob_ca));
                keyStore.setCertificateEntry("ob_validation_ca", loadCertificate(R.raw.ob_validation_ca));
                keyStore.setCertificateEntry("ob_host", loadCertificate(R.raw.ob_host));

                CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                InputStream stream = new ByteArrayInputStream(certificateBytes);

                // getCertificateAlias returns the alias of a matching entry, or null when no entry
                // matches.
                result = keyStore.getCertificateAlias(certificateFactory.generateCertificate(stream)) != null;
            } catch (KeyStoreException e) {
                e.printStackTrace();
            } catch (CertificateException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Builds the shared client with seven bundled certificates: the six checked by
     * isCertificateKnown plus one more. HTTPS connections are limited to TLS 1.2. On any exception
     * the error is logged and httpClient keeps its previous value.
     */
    public static void initSslClient() {
        try {
            // Loading CA
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null); // You don't need the KeyStore instance to come from a file.
            keyStore.setCertificateEntry("digi_ca", loadCertificate(R.raw.digi_cert_global_root_ca));
            keyStore.setCertificateEntry("digi_g2", loadCertificate(R.raw.digi_cert_global_root_g2));
            keyStore.setCertificateEntry("digi_g3", loadCertificate(R.raw.digi_cert_global_root_g3));
            keyStore.setCertificateEntry("ob_ca", loadCertificate(R.raw.ob_ca));
            keyStore.setCertificateEntry("ob_validation_ca", loadCertificate(R.raw.ob_validation_ca));
            keyStore.setCertificateEntry("ob_host", loadCertificate(R.raw.ob_host));
            keyStore.setCertificateEntry("staging_ypos", loadCertificate(R.raw.staging_ypos));

            OkHttpClient okHttpClient = new OkHttpClient();
            SSLSocketFactory socketFactory = new TlsSocketFactory(keyStore);
            okHttpClient.setSslSocketFactory(socketFactory);

            final List<ConnectionSpec> okConnectionSpecs = new ArrayList<>();
            final ConnectionSpec.Builder tlsSpecBuilder = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                    .tlsVersions(TlsVersion.TLS_1_2);
            okConnectionSpecs.add(tlsSpecBuilder.build());
            okConnectionSpecs.add(new ConnectionSpec.Builder(ConnectionSpec.CLEARTEXT).build());
            okHttpClient.setConnectionSpecs(okConnectionSpecs);

            Logger.logDebugWithSource("Utils", " DONE SSL SETUP");
            // Assigned last, so a failure anywhere above leaves the field as it was.
            httpClient = okHttpClient;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError(" ERROR SSL SETUP " + e);
        }
    }

    /**
     * Reads a raw resource through the application instance and parses one X.509 certificate from
     * it. The stream is closed even if parsing fails. Any error is logged, and null is returned.
     */
    private static X509Certificate loadCertificate(int from) {
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            InputStream caInput = new BufferedInputStream(Application.getInstance().getResources().openRawResource(from));
            Certificate ca;

            try {
                ca = cf.generateCertificate(caInput);
            } finally {
                caInput.close();
            }

            return (X509Certificate) ca;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError("getCertificate e: " + e);
            return null;
        }
    }

    /**
     * Adds a request to the App request queue.
     */
    public static synchronized void addRequest(Request<?> request) {
        Application application = Application.getInstance();
        application.getRequestQueue().add(request);
    }

    /**
     * Cancels the queued requests matched by {@link AllRequestsFilter}.
     */
    public static synchronized void cancelAllRequests() {
        Application application = Application.getInstance();
        // Cancels only ReloginRequest instances; queued requests of other types keep running.
        application.getRequestQueue().cancelAll(AllRequestsFilter.getInstance());

        Logger.logDebug("requests canceled");
    }

    /**
     * Defines which requests cancelAllRequests cancels.
     */
    static boolean isBaseRequest(Request<?> request) {
        return request instanceof ReloginRequest;
    }

    /**
     * Cancels all requests added with specified tag
     *
     * @param tag tag of the requests to cancel
     */
    public static synchronized void cancelRequestsByTag(String tag) {
        Application application = Application.getInstance();
        // Volley compares tags by reference, so a String tag must be the same object that was set
        // on the request.
        application.getRequestQueue().cancelAll(tag);
    }

    public static synchronized void addAuthorizedRequest(final ReloginRequest request) {
        // While a login is in progress, the request is not added now. Each emission of the
        // login-state observable runs RequestAddAction, which adds it to the queue.
        if (PosAccount.loggingIn) {
            PosAccount.observeLoginState()
                    .subscribe(RequestAddAction.create(request));
        } else {
            Application application = Application.getInstance();
            application.getRequestQueue().add(request);
        }
    }

    /**
     * Package-private entry point through which RequestAddAction adds the request to the queue.
     */
    static void enqueueRequest(final ReloginRequest request, Boolean isLogged) {
        Application application = Application.getInstance();
        application.getRequestQueue().add(request);
    }


    public static boolean isPlayServicesAvailable(Context context) {
        int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);

        // Any status other than SUCCESS gives false, including statuses where services are present
        // but need an update.
        if (ConnectionResult.SUCCESS != result) {
            return false;
        }

        return true;
    }

    /**
     * The returned wrapper creates its Resources on the first getResources call and reuses it
     * afterwards. That object shares the base context's assets, display metrics and configuration.
     */
    public static Context wrapWithSafeResources(Context base) {
        return new ContextWrapper(base) {
            private Resources wrappedResources;

            @Override
            public Resources getResources() {
                Resources superResources = super.getResources();
                if (wrappedResources == null) {
                    wrappedResources = new Resources(superResources.getAssets(),
                            superResources.getDisplayMetrics(), superResources.getConfiguration()) {
                        @NonNull
                        @Override
                        public String getString(int id, Object... formatArgs) throws NotFoundException {
                            String result;
                            try {
                                result = super.getString(id, formatArgs);
                            } catch (IllegalFormatConversionException e) {
                                Logger.logException(e);
                                String pattern = super.getString(id);
                                String fixedPattern = pattern.replaceAll("%(\\d+\\$)?" + e.getConversion(), "%$1s");

                                // The retry formats with the configuration's locale, so number
                                // formatting follows the resources' locale.
                                result = String.format(getConfiguration().locale, fixedPattern, formatArgs);
                            }
                            return result;
                        }
                    };
                }
                return wrappedResources;
            }
        };
    }

    public static boolean isHostMissing() {
        return "shop.example" == null;
    }
}
