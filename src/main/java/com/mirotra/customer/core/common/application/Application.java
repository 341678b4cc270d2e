/*
 * Process-wide setup and lock control for the app. onCreate starts analytics and crash reporting
 * when their feature flags allow it, builds the Dagger component, loads the app-lock state and
 * reacts to login changes. Activities report onActivityStarted and onActivityStopped in pairs, and
 * the running count feeds a debounced visibility stream. On each start, checkSession and
 * isReauthRequired decide from the static AppLockManager fields whether to show or hide the
 * passcode screen. The class also lazily holds shared clients: the Volley queue, the Picasso
 * instance and the main and logic-thread handlers.
 */
package com.mirotra.customer.core.common.application;

import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Response;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;
import com.mirotra.customer.core.FeatureFlags;
import com.mirotra.customer.core.auth.PosAccount;
import com.mirotra.customer.core.auth.activities.AuthActivity;
import com.mirotra.customer.core.auth.error.RefreshTokenMissingError;
import com.mirotra.customer.core.base.activity.BaseActivity;
import com.mirotra.customer.core.common.analytics.flurry.FlurryAnalytics;
import com.mirotra.customer.core.common.application.di.ApplicationComponent;
import com.mirotra.customer.core.common.application.di.ApplicationModule;
import com.mirotra.customer.core.common.application.di.DaggerApplicationComponent;
import com.mirotra.customer.core.common.format.AppLockManager;
import com.mirotra.customer.core.common.format.Logger;
import com.mirotra.customer.core.common.format.SessionTracker;
import com.mirotra.customer.core.common.misc.LooperHandler;
import com.mirotra.customer.core.common.network.errors.NoConnectionError;
import com.mirotra.customer.core.common.network2.NetUtils;
import com.mirotra.customer.core.common.views.PhotoViewer;
import com.mirotra.customer.core.location.di.DaggerStoreListComponent;
import com.mirotra.customer.core.location.di.PresenterInjector;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import io.fabric.sdk.android.Fabric;
import rx.android.schedulers.AndroidSchedulers;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

public class Application extends android.app.Application {


    /**
     * Set only in onCreate, so getInstance, getAppComponent and getPicasso return or use null
     * until the application has been created.
     */
    private static Application instance;
    public static final LooperHandler mainHandler = new LooperHandler(Looper.getMainLooper());

    /**
     * Runs on a dedicated "Logic" HandlerThread that the static block starts, so it is ready
     * before any Application instance exists.
     */
    public static LooperHandler logicHandler;

    static {
        HandlerThread logicThread = new HandlerThread("Logic");
        logicThread.start();
        logicHandler = new LooperHandler(logicThread.getLooper());
    }

    private static Picasso picassoInstance; // Singleton Picasso instance

    private ApplicationComponent appComponent;

    private RequestQueue requestQueue; // Api client

    private BehaviorSubject<Integer> foregroundCountSubject;
    private Subscription visibilitySubscription;
    /**
     * Goes up on each start and down on each stop. With balanced calls it equals the number of
     * BaseActivity instances currently started.
     */
    private int foregroundActivityCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();

        if (FeatureFlags.flurryEnabled) {
            FlurryAnalytics.startFlurry(this);
        }

        if (FeatureFlags.fabricEnabled) {
            Fabric.with(this, new Crashlytics());
        }

        final SessionTracker tracker = new SessionTracker(this);

        initFirebase();

        // instance has to be set before buildComponent and the later steps, because
        // getAppComponent and getPicasso reach the component through getInstance.
        instance = this;
        appComponent = buildComponent();

        initSession();

        tracker.register(new SessionListener());

        Logger.logDebug("MiroTra onCreate");

        // Calls getHttpClient on a worker thread at startup, so the client is created off the main
        // thread.
        NetUtils.runOnWorkerThread(this::getHttpClient);

        // Each login-state value of false triggers PosAccount.logout. Errors are logged unless
        // they are RefreshTokenMissingError or NoConnectionError.
        PosAccount.observeIsLogged()
                .subscribeOn(Schedulers.computation())
                .subscribe(yes -> logoutIfInvalid(yes), err -> logError(err));

        appComponent.getCommonService().refreshLocation(this);
    }

    private static void logoutIfInvalid(Boolean yes) {
        if (!yes)
            PosAccount.logout();
    }

    private static void logError(Throwable err) {
        if (!(err instanceof RefreshTokenMissingError) && !(err instanceof NoConnectionError))
            Logger.logException(err);
    }


    private void initSession() {
        AppLockManager.load();

        // Only matters when a passcode is set. A nonzero lastPauseTime is one of the conditions
        // the auto-lock test in checkSession needs.
        if (AppLockManager.passcodeHash.length() != 0) {
            if (AppLockManager.locked) {
                // The app starts locked: count the lock from now.
                AppLockManager.lastPauseTime = System.currentTimeMillis();
            }
        }
    }

    private void initFirebase() {
        FirebaseInstanceId.getInstance();
    }

    protected ApplicationComponent buildComponent() {
        return DaggerApplicationComponent
                .builder()
                .applicationModule(new ApplicationModule())
                .build();
    }

    public static Application getInstance() {
        return instance;
    }

    /**
     * Created on first use over an OkHttpStack that wraps the shared HTTP client. Later calls
     * return the same queue.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            VolleyLog.setTag("YUMA_LOG_TAG");
            requestQueue = Volley.newRequestQueue(this, new com.mirotra.customer.core.common.network.OkHttpStack(getHttpClient()));
        }

        return requestQueue;
    }

    public OkHttpClient getHttpClient() {
        return NetUtils.getHttpClient();
    }

    public String getGoogleApiKey() {
        return getMetaData("com.google.android.geo.API_KEY");
    }

    /**
     * Returns null if the package info lookup fails, if the app has no meta-data bundle, or if the
     * key is absent.
     */
    @Nullable
    public String getMetaData(String key) {

        String googleKey = null;

        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;

            if (bundle != null) {
                googleKey = bundle.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return googleKey;
    }


    /**
     * The session and passcode check is skipped for AuthActivity, so only the counter update
     * happens on the login screen.
     */
    public void onActivityStarted(BaseActivity activity) {
        this.foregroundActivityCount++;
        getForegroundCountObservable().onNext(foregroundActivityCount);

        boolean checkSession = !(activity instanceof AuthActivity);
        if (checkSession) {
            checkSessionOnForeground(activity);
        }
    }

    /**
     * Two independent steps: a login check that runs 300 ms later on the main thread, and an
     * immediate lock check that also resets the session tracker.
     */
    private void checkSessionOnForeground(BaseActivity activity) {

        // Login check runs after a short delay, delivered on the main thread.
        rx.Observable.just("")
                .delay(300, TimeUnit.MILLISECONDS, Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(x -> this.handleForegroundCheck(activity, x));

        // Checking if session expired & show passcode screen.
        if (checkSession(true)) {
            // Setting both flags keeps the lock in place for later checks: with locked true,
            // isReauthRequired stays true while a passcode exists. An open photo viewer is closed
            // before the passcode screen is shown.
            AppLockManager.locked = true;
            AppLockManager.passcodeRequired = true;

            if (PhotoViewer.getInstance().isVisible()) {
                PhotoViewer.getInstance().closePhoto(false, true);
            }

            activity.showPasscode();
        } else if (!isReauthRequired()) {
            activity.hidePasscode();
        }
    }

    final void handleForegroundCheck(BaseActivity activity, String val) {
        requireLoginIfNeeded(activity);
    }

    private void requireLoginIfNeeded(BaseActivity activity) {
        // Only passcode-enabled screens force a logout. Screens such as CropPhotoActivity return
        // true here.
        if (activity.isPasscodeEnabled() && !PosAccount.isLogged()) {
            PosAccount.performLogout(activity);
        }
    }

    public static ApplicationComponent getAppComponent() {
        return getInstance().appComponent;
    }

    /**
     * Builds a new component on every call and does not cache it.
     */
    public PresenterInjector getCoreComponent() {
        return DaggerStoreListComponent
                .builder()
                .build();
    }

    public void onActivityStopped(BaseActivity activity) {
        // Every stop records the time that the auto-lock interval is measured from in checkSession
        // and isReauthRequired.
        AppLockManager.lastPauseTime = System.currentTimeMillis();
        this.foregroundActivityCount--;
        getForegroundCountObservable().onNext(foregroundActivityCount);
    }

    public BehaviorSubject<Integer> getForegroundCountObservable() {
        // Created once with the current count. Debouncing by 500 ms hides quick changes while one
        // activity replaces another. For example, counts 1, 2, 1 sent within 500 ms emit only 1,
        // and distinctUntilChanged then drops the repeated true, so onForegroundChanged runs on
        // the io scheduler only when visibility really flips.
        if (foregroundCountSubject == null) {
            foregroundCountSubject = BehaviorSubject.create(foregroundActivityCount);
            foregroundCountSubject
                    .subscribeOn(Schedulers.computation())
                    .debounce(500, TimeUnit.MILLISECONDS)
                    .map(Application::isForegroundCountPositive)
                    .distinctUntilChanged()
                    .observeOn(Schedulers.io())
                    .subscribe(this::onForegroundChanged);
        }
        return foregroundCountSubject;
    }

    private static Boolean isForegroundCountPositive(Integer count) {
        return count > 0;
    }

    private void onForegroundChanged(Boolean appIsVisible) {
        Logger.logDebug(getClass().getSimpleName() + " getForegroundActivitiesCountObs appIsVisible: " + appIsVisible);

        // Any earlier visibility subscription is cancelled on each visibility change.
        if (visibilitySubscription != null) {
            visibilitySubscription.unsubscribe();
            visibilitySubscription = null;
        }

        if (appIsVisible) {
        }
    }

    public boolean hasForegroundActivities() {
        // The subject starts with an initial value, so getValue here returns the last reported
        // count rather than nothing.
        return getForegroundCountObservable().getValue() != 0;
    }


    // region "Picasso"

    public static Picasso getPicasso() {
        // Created once. It copies the SSL socket factory and connection specs of the main client,
        // adds a network interceptor that rewrites the cache header, and stores responses in the
        // app cache directory with Integer.MAX_VALUE as the size limit.
        if (picassoInstance == null) {
            OkHttpClient httpClient = Application.getInstance().getHttpClient();
            OkHttpClient picassoClient = new OkHttpClient();
            picassoClient.setSslSocketFactory(httpClient.getSslSocketFactory());
            picassoClient.setConnectionSpecs(httpClient.getConnectionSpecs());
            picassoClient.networkInterceptors().add(chain -> addCacheHeader(chain));
            picassoClient.setCache(new Cache(Application.getInstance().getCacheDir(), Integer.MAX_VALUE));

            OkHttpDownloader downloader = new OkHttpDownloader(picassoClient);

            picassoInstance = new Picasso.Builder(instance)
                    .downloader(downloader)
                    .loggingEnabled(FeatureFlags.loggingEnabled)
                    .listener((picasso, uri, ex) -> logPicassoFailure(picasso, uri, ex))
                    .build();
        }
        return picassoInstance;
    }

    private static Response addCacheHeader(Interceptor.Chain chain) throws IOException {
        // Overrides the server's header so that every image response is cacheable for 31536000
        // seconds, which is 365 days of 86400 seconds each.
        return chain.proceed(chain.request())
                .newBuilder()
                .header("Cache-Control", "max-age=31536000")
                .build();
    }

    static void logPicassoFailure(Picasso picasso, Uri uri, Exception ex) {
        Logger.logError(Application.class.getSimpleName() + " Picasso download failed: " + picasso + " " + uri + " " + ex);
    }

    // endregion

    public SharedPreferences getPreferences() {
        // Every caller gets the same private preferences file named "default".
        return getSharedPreferences("default", MODE_PRIVATE);
    }

    /**
     * Checks if session is expired. reset param indicates if Session tracker reset is needed.
     *
     * @param reset whether the session tracker is reset after the check
     * @return True iff session expired.
     */
    public static boolean checkSession(boolean reset) {
        // The tracker is asked for expiry with the same reset flag before it is reset, so the
        // result reflects the state before the reset.
        boolean checkedSession = SessionTracker.getInstance().isExpired(reset);

        if (reset) {
            SessionTracker.getInstance().reset();
        }

        // Lock applies only when a passcode is set.
        return AppLockManager.passcodeHash.length() > 0 && checkedSession && (AppLockManager.locked || (AppLockManager.autoLockInterval != 0 && AppLockManager.lastPauseTime != 0 && !AppLockManager.locked && AppLockManager.lastPauseTime + AppLockManager.autoLockInterval <= System.currentTimeMillis()));
    }

    /**
     * Same lock test as checkSession, but it does not consult or reset the session tracker.
     */
    public static boolean isReauthRequired() {
        // Lock applies only when a passcode is set.
        return AppLockManager.passcodeHash.length() > 0 && (AppLockManager.locked || (AppLockManager.autoLockInterval != 0 && AppLockManager.lastPauseTime != 0 && !AppLockManager.locked && AppLockManager.lastPauseTime + AppLockManager.autoLockInterval <= System.currentTimeMillis()));
    }

    /**
     * When a session ends, the app-lock state is saved through AppLockManager.save, the
     * counterpart of the load in initSession. Session start does nothing.
     */
    private static class SessionListener implements SessionTracker.Callback {
        @Override
        public void onSessionStarted() {

        }

        @Override
        public void onSessionEnded() {
            AppLockManager.save();
        }
    }
}
