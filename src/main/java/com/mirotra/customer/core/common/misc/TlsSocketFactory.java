/*
 * Supplies SSL sockets from an SSLContext whose trust manager accepts a server chain if either the
 * system trust store or a caller-supplied KeyStore accepts it. A static initializer runs once per
 * class load and probes a default socket. It records the supported protocols minus SSL ones and,
 * below Android 5, a cipher-suite list. Every createSocket overload delegates to the context's
 * factory and then applies those stored settings to the SSLSocket it gets back.
 */
package com.mirotra.customer.core.common.misc;

import android.os.Build;
import android.text.TextUtils;

import com.mirotra.customer.core.common.format.Logger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/** Requests modern TLS settings even on older devices */
public class TlsSocketFactory extends SSLSocketFactory {
    /** Supported protocols without the SSL ones */
    static String[] enabledProtocols = null;
    /**
     * Stays null on Android 5 and above, and also when probing fails.
     */
    static String[] enabledCipherSuites = null;

    /* Detect the system's protocols and, below Android 5, the cipher suites to enable */
    static {
        try {
            // This unconnected socket from the platform default factory is used only to read which
            // protocols and cipher suites it supports and enables.
            final SSLSocket defaultSocket = (SSLSocket) SSLSocketFactory.getDefault().createSocket();
            if (defaultSocket != null) {
                final List<String> allowed = new LinkedList<>();
                for(String s: defaultSocket.getSupportedProtocols()) {
                    // The match ignores case. For example, "SSLv3" is dropped while "TLSv1" and
                    // "TLSv1.2" are kept.
                    if (!s.toUpperCase().contains("SSL")) {
                        allowed.add(s);
                    }
                }
                Logger.logDebug("Setting allowed TLS protocols: " + TextUtils.join(", ", allowed));
                // The array keeps the order that getSupportedProtocols returned.
                enabledProtocols = allowed.toArray(new String[allowed.size()]);

                final String[] enabled = new String[] {
                    "TLS_RSA_WITH_AES_256_GCM_SHA384",
                    "TLS_RSA_WITH_AES_128_GCM_SHA256",
                    "TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA256",
                    "TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256",
                    "TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384",
                    "TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256",
                    "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256",
                    "TLS_RSA_WITH_3DES_EDE_CBC_SHA",
                    "TLS_RSA_WITH_AES_128_CBC_SHA",
                    "TLS_RSA_WITH_AES_256_CBC_SHA",
                    "TLS_ECDHE_ECDSA_WITH_3DES_EDE_CBC_SHA",
                    "TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA",
                    "TLS_ECDHE_RSA_WITH_3DES_EDE_CBC_SHA",
                    "TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA",
                };
                final List<String> enabledList = Arrays.asList(enabled);

                // Cipher suites are computed only on older platforms; on newer ones the platform
                // defaults are left as they are.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    final List<String> availableCipherSuites = Arrays.asList(defaultSocket.getSupportedCipherSuites());
                    Logger.logDebug("Available cipher suites: " + TextUtils.join(", ", availableCipherSuites));
                    Logger.logDebug("Cipher suites enabled by default: " + TextUtils.join(", ", defaultSocket.getEnabledCipherSuites()));
                    /* Listed ciphers the system supports, plus those the system enables by default */
                    final Set<String> availableCiphersFromList = new HashSet<>(enabledList);
                    // Keeps only those listed names the device supports. For example, a list {A,
                    // B} and supported {A, C} give {A}.
                    availableCiphersFromList.retainAll(availableCipherSuites);
                    // Then adds every suite enabled by default. Continuing the example,
                    // default-enabled {C, D} gives {A, C, D}, so defaults are never removed.
                    availableCiphersFromList.addAll(new HashSet<>(Arrays.asList(defaultSocket.getEnabledCipherSuites())));
                    Logger.logDebug("Enabling (only) those TLS ciphers: " + TextUtils.join(", ", availableCiphersFromList));
                    // A HashSet has no defined order, so the array does not follow the preference
                    // order of the list above.
                    enabledCipherSuites = availableCiphersFromList.toArray(new String[availableCiphersFromList.size()]);
                }
            }
        } catch(IOException ex) {
            // Both arrays then stay null, and applyTlsSettings leaves sockets with platform
            // defaults.
            Logger.logError("Couldn't determine default TLS settings");
        }
    }

    /**
     * getInstance can throw NoSuchAlgorithmException. Field initializers run before the
     * constructor body's try block, so the constructor declares that exception.
     */
    protected SSLContext sslContext = SSLContext.getInstance("TLS");
    private final CompositeTrustManager trustManager;
    /**
     * Every createSocket call delegates to this factory from sslContext.
     */
    private SSLSocketFactory socketFactory;

    /**
     * Passing null key managers means no client certificate is offered, and a null SecureRandom
     * lets the context use its default source.
     */
    public TlsSocketFactory(final KeyStore customTrust) throws NoSuchAlgorithmException {
        try {
            trustManager = new CompositeTrustManager(customTrust);
            // The composite trust manager replaces the default one, so server chains are checked
            // against the system store first and customTrust second.
            sslContext.init(null, new TrustManager[] { trustManager }, null);
            socketFactory = sslContext.getSocketFactory();
        } catch (GeneralSecurityException e) {
            // Only GeneralSecurityException from init lands here. A RuntimeException from
            // CompositeTrustManager passes through to the caller unchanged.
            throw new AssertionError();
        }
    }

    /**
     * Protocols are applied on every platform version when detection succeeded. Cipher suites are
     * applied only below Android 5.
     */
    private void applyTlsSettings(SSLSocket socket) {
        if (enabledProtocols != null) {
            Logger.logDebug("Setting allowed TLS protocols: " + TextUtils.join(", ", enabledProtocols));
            socket.setEnabledProtocols(enabledProtocols);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            /* do not set explicitly on current Android (5+) */
            if (enabledCipherSuites != null) {
                Logger.logDebug("Setting allowed TLS ciphers for Android <5: " + TextUtils.join(", ", enabledCipherSuites));
                socket.setEnabledCipherSuites(enabledCipherSuites);
            }
        }
    }

    @Override
    public String[] getDefaultCipherSuites() {
        // Returns the shared array itself, which is null on Android 5+ or when detection failed.
        return enabledCipherSuites;
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return enabledCipherSuites;
    }

    @Override
    public Socket createSocket(final Socket s, final String host, final int port, final boolean autoClose) throws IOException {
        final Socket ss = socketFactory.createSocket(s, host, port, autoClose);
        // Settings are applied before the socket is returned, so they are in place before the
        // caller uses it. A non-SSL socket is returned untouched.
        if (ss instanceof SSLSocket) {
            applyTlsSettings((SSLSocket) ss);
        }
        return ss;
    }

    @Override
    public Socket createSocket(final String host, final int port) throws IOException {
        final Socket s = socketFactory.createSocket(host, port);
        if (s instanceof SSLSocket) {
            applyTlsSettings((SSLSocket) s);
        }
        return s;
    }

    @Override
    public Socket createSocket(final String host, final int port, final InetAddress localHost, final int localPort)
            throws IOException {
        final Socket s = socketFactory.createSocket(host, port, localHost, localPort);
        if (s instanceof SSLSocket) {
            applyTlsSettings((SSLSocket) s);
        }
        return s;
    }

    @Override
    public Socket createSocket(final InetAddress host, final int port) throws IOException {
        final Socket s = socketFactory.createSocket(host, port);
        if (s instanceof SSLSocket) {
            applyTlsSettings((SSLSocket) s);
        }
        return s;
    }

    @Override
    public Socket createSocket(final InetAddress address, final int port, final InetAddress localAddress, final int localPort)
            throws IOException {
        final Socket s = socketFactory.createSocket(address, port, localAddress, localPort);
        if (s instanceof SSLSocket) {
            applyTlsSettings((SSLSocket) s);
        }
        return s;
    }

    /**
     * Allows you to trust certificates from additional KeyStores in addition to
     * the default KeyStore
     */
    public static class CompositeTrustManager implements X509TrustManager {
        /**
         * Order matters. Index 0 comes from the system default store, and the custom stores follow
         * in argument order.
         */
        protected ArrayList<X509TrustManager> trustManagers = new ArrayList<>();

        /**
         * Each extra KeyStore gets its own factory of the default algorithm, so its certificates
         * are judged separately from the system ones.
         */
        protected CompositeTrustManager(KeyStore... additionalTrust) {
            final ArrayList<TrustManagerFactory> factories = new ArrayList<>();

            try {
                final TrustManagerFactory original = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the platform's default trust store.
                original.init((KeyStore) null);
                factories.add(original);

                for( KeyStore keyStore : additionalTrust ) {
                    final TrustManagerFactory additionalCerts = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    additionalCerts.init(keyStore);
                    factories.add(additionalCerts);
                }

            } catch (Exception e) {
                // Any failure while setting up factories aborts construction.
                throw new RuntimeException(e);
            }

            /*
             * Iterate over the returned trustmanagers, and hold on
             * to any that are X509TrustManagers
             */
            for (TrustManagerFactory tmf : factories) {
                for( TrustManager tm : tmf.getTrustManagers() ) {
                    // Factories may return trust managers of other kinds; only X509 ones are kept.
                    if (tm instanceof X509TrustManager) {
                        trustManagers.add((X509TrustManager) tm);
                    }
                }
            }

            // This guarantees that index 0 exists for checkClientTrusted.
            if(trustManagers.size()==0)
                throw new RuntimeException("Couldn't find any X509TrustManagers");
        }

        /*
         * Delegate to the default trust manager.
         */
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            final X509TrustManager defaultX509TrustManager = trustManagers.get(0);
            // Only the first manager, from the system store, judges client chains; custom stores
            // play no part here.
            defaultX509TrustManager.checkClientTrusted(chain, authType);
        }

        /*
         * Loop over the trustmanagers until we find one that accepts our server
         */
        public void checkServerTrusted(X509Certificate[] chain,String authType) throws CertificateException {
            // The first manager that does not throw accepts the chain. The system store is tried
            // before the custom stores.
            for (X509TrustManager tm : trustManagers) {
                try {
                    tm.checkServerTrusted(chain,authType);
                    return;
                } catch(CertificateException e) {
                    // try the next trust manager
                }
            }
            // Reached only when every manager rejected the chain. The individual causes are
            // discarded, and the exception has no message.
            throw new CertificateException();
        }

        public X509Certificate[] getAcceptedIssuers() {
            // Issuers from all managers are concatenated, and duplicates are kept.
            final ArrayList<X509Certificate> list = new ArrayList<X509Certificate>();
            for (X509TrustManager tm : trustManagers) {
                list.addAll(Arrays.asList(tm.getAcceptedIssuers()));
            }
            return list.toArray(new X509Certificate[list.size()]);
        }
    }
}
