/*
 * Keeps the app's device account in Android's AccountManager and drives login, logout and token
 * refresh through static methods and shared static flags. login runs addAccountAndNotify on a
 * background scheduler via AddAccountAction, which registers the account, stores tokens with
 * saveTokens and emits on loginStateSubject. Both logout paths cancel pending requests and queue a
 * LogoutRequest. They then clear profile, orders, lock state and notifications, blank the refresh
 * token and remove the accounts. observeIsLogged wraps refreshToken, so each subscription asks the
 * server for a new token and emits whether the user is still signed in. isLogged combines the
 * stored refresh token with the loggingIn and logoutInProgress flags.
 */
package com.mirotra.customer.core.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.mirotra.customer.core.auth.error.RefreshTokenMissingError;
import com.mirotra.customer.core.auth.model.TokenInfo;
import com.mirotra.customer.core.auth.network.requests.LogoutRequest;
import com.mirotra.customer.core.auth.network.responses.AuthResult;
import com.mirotra.customer.core.base.request.ApiResponse;
import com.mirotra.customer.core.base.activity.BaseActivity;
import com.mirotra.customer.core.common.analytics.AnalyticsTracker;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.format.AppLockManager;
import com.mirotra.customer.core.common.format.Logger;
import com.mirotra.customer.core.common.network.ApiClient;
import com.mirotra.customer.core.common.network.errors.PosErrorCode;
import com.mirotra.customer.core.common.network.errors.PosErrorContainer;
import com.mirotra.customer.core.common.network.json.GsonUtils;
import com.mirotra.customer.core.common.network2.NetUtils;
import com.mirotra.customer.core.common.services.PushTokenRegistrationService;
import com.mirotra.customer.core.common.services.PushTokenRemoveService;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.R;

import rx.schedulers.Schedulers;

@SuppressWarnings("WeakerAccess")
public class PosAccount extends Account {

    /**
     * Set by login and cleared by ResetLoginFlagAction once the account has been added; while
     * true, isLogged reports true even before a refresh token is stored.
     */
    public static boolean loggingIn = false;
    private static String accountType;
    private static boolean logoutInProgress;
    /**
     * Created anew by each login; observeLoginState hands it out only while loggingIn is true, and
     * addAccountAndNotify emits true on it.
     */
    private static rx.subjects.BehaviorSubject<Boolean> loginStateSubject;

    /**
     * Builds an account with the given name and the type read from the app_id_res string.
     */
    public PosAccount(String name) {
        super(name, PosAccount.getAccountType());
    }

    /**
     * Returns the first account of this app's type, or null when none is registered; every token
     * and user-data lookup goes through it.
     */
    public static Account getAccount(Context context) {
        AccountManager accountManager = AccountManager.get(context);
        Account[] accounts = accountManager.getAccountsByType(getAccountType());

        if (accounts.length == 0) {
            return null;
        } else {
            return accounts[0];
        }
    }

    /**
     * Logout started from an activity. It cancels queued Volley requests, removes the push token
     * and tells the server. It then wipes local state and, if the app has a foreground activity,
     * restarts the given activity with no error.
     */
    public static synchronized void performLogout(BaseActivity activity) {
        Logger.logDebug("PerformLogout: logoutInProgress: " + logoutInProgress);
        Logger.logDebug("PosAccount isLogged: " + PosAccount.isLogged());

        if (!logoutInProgress) {

            // TokenErrorFilter matches every request, so this empties the queue; the LogoutRequest
            // is added afterwards, so it is not cancelled with the rest.
            Application.getInstance().getRequestQueue().cancelAll(TokenErrorFilter.getInstance());

            // Set before any of the following work, so isLogged turns false at once and a logout
            // call made from inside this one returns without action; it is reset at the end of the
            // finishing method.
            logoutInProgress = true;
            Intent intent = new Intent(Application.getInstance(), PushTokenRemoveService.class);
            Application.getInstance().startService(intent);
            NetUtils.addAuthorizedRequest(new LogoutRequest(
                    ClearResponseListener.getInstance(), VolleyErrorLogger.getInstance()));
            AnalyticsTracker.logSignOut();
            // activity must be non-null whenever a foreground activity exists, because
            // restartWithError is called on it.
            finishLogoutWithCallback(null, activity);
        }
    }

    // every pending request matches, so all of them get cancelled
    static boolean isUnauthorized(com.android.volley.Request request) {
        return true;
    }

    static void onLogoutResponse(ApiResponse response) {
        // the logout response needs no handling
    }

    /**
     * Logout without an activity. It runs the same steps as performLogout, but cancels through
     * NetUtils, uses the other listener pair and finishes by launching MainActivity.
     */
    public static synchronized void logout() {
        performLogoutInternal(false);
    }

    /**
     * silent is unboxed in finishLogout, so null here would throw a NullPointerException; false
     * lets MainActivity be shown when the app is in the foreground.
     */
    private static void performLogoutInternal(Boolean silent) {
        Logger.logDebug("performLogout: logoutInProgress: " + logoutInProgress);
        Logger.logDebug("PosAccount isLogged: " + PosAccount.isLogged());

        if (!PosAccount.logoutInProgress) {
            NetUtils.cancelAllRequests();
            PosAccount.logoutInProgress = true;
            Intent intent = new Intent(Application.getInstance(), PushTokenRemoveService.class);
            Application.getInstance().startService(intent);
            NetUtils.addAuthorizedRequest(new LogoutRequest(
                    SyncResponseListener.getInstance(), VolleyErrorReporter.getInstance()));
            AnalyticsTracker.logSignOut();
            finishLogout(null, silent);
        }
    }

    static void onLogoutError(ApiResponse response) {
        // the logout response needs no handling
    }

    /**
     * Clears local data and removes every account of this type. Unless silent or in the
     * background, it then opens MainActivity on a fresh task.
     */
    private static void finishLogout(PosErrorContainer posError, Boolean silent) {
        Application.getAppComponent().getProfileService().removeAccount();
        Application.getAppComponent().getOrderFactory().clearOrders();

        AppLockManager.reset();

        cancelNotifications();

        AccountManager am = AccountManager.get(Application.getInstance());
        Account[] accounts = am.getAccountsByType(PosAccount.getAccountType());

        Intent intent = new Intent(Application.getInstance(), MainActivity.class);
        intent.putExtra("key start application", true);
        // Error extras are added only for a real error: a null posError, or one holding
        // USER_NOT_LOGGED_IN, leaves the intent without them; otherwise the first error's message
        // is sent as error_code.
        if (posError != null && !posError.hasError(PosErrorCode.USER_NOT_LOGGED_IN)) {
            intent.putExtra("error_class_simple_name", posError.getClass().getSimpleName());
            intent.putExtra("error_code", posError.getErrors().get(0).message);
        }
        // NEW_TASK is required to start an activity from the Application context, and CLEAR_TASK
        // drops the existing back stack so no screen of the signed-in session stays.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        for (Account acc : accounts) {
            // The refresh token is blanked synchronously because removeAccount completes
            // asynchronously; from here on getRefreshToken returns null, so isLogged is false
            // before removal finishes.
            am.setUserData(acc, "user_data_refresh_token", null);
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one, such as the main thread; the callback is delivered there.
            am.removeAccount(acc, LogoutAccountCallback.getInstance(), new Handler());
        }

        if (!silent && Application.getInstance().hasForegroundActivities()) {
            Application.getInstance().startActivity(intent);
        }

        logoutInProgress = false;
    }

    static void onRemoveAccountDone(AccountManagerFuture future) {
        // the result of removing the account is not checked
    }

    /**
     * Same cleanup as finishLogout, but it finishes by restarting through the given activity
     * instead of starting MainActivity itself.
     */
    private static void finishLogoutWithCallback(PosErrorContainer posError, BaseActivity activity) {
        Application.getAppComponent().getProfileService().removeAccount();
        Application.getAppComponent().getOrderFactory().clearOrders();
        AppLockManager.reset();

        cancelNotifications();

        AccountManager am = AccountManager.get(Application.getInstance());
        Account[] accounts = am.getAccountsByType(PosAccount.getAccountType());

        for (Account acc : accounts) {
            am.setUserData(acc, "user_data_refresh_token", null);
            am.removeAccount(acc, RemoveAccountCallback.getInstance(), new Handler());
        }
        if (Application.getInstance().hasForegroundActivities()) {
            activity.restartWithError(posError);
        }

        logoutInProgress = false;

    }

    static void onRemoveAccountFinished(AccountManagerFuture future) {
        // the result of removing the account is not checked
    }

    /**
     * getSystemService can return null, so the cancel is guarded; otherwise every notification the
     * app has posted is removed.
     */
    private static void cancelNotifications() {
        NotificationManager notificationManager = (NotificationManager) Application.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    /**
     * Reads the type from resources on first use and caches it in the static field for later
     * calls.
     */
    static String getAccountType() {
        if (accountType == null) {
            accountType = Application.getInstance().getResources().getString(R.string.app_id_res);
        }
        return accountType;
    }

    /**
     * Emits true at once when no login is running. Otherwise it returns the BehaviorSubject, which
     * replays its latest value, so a caller subscribing after addAccountAndNotify has emitted
     * still receives true.
     */
    public static rx.Observable<Boolean> observeLoginState() {

        if (!loggingIn){
            return rx.Observable.just(true);
        }

        return loginStateSubject.asObservable();
    }

    /**
     * The subject must exist before loggingIn becomes true, since observeLoginState dereferences
     * it as soon as the flag is set. Completion is delivered on the main thread.
     */
    public static void login(Account account, TokenInfo tokenInfo, Context context){

        loginStateSubject = rx.subjects.BehaviorSubject.create();
        loggingIn = true;
        // the account is added off the main thread; the login flag is reset afterwards

        rx.Observable.create(AddAccountAction.create(context, account, tokenInfo))
                .subscribeOn(Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnCompleted(ResetLoginFlagAction.getInstance())
                .subscribe();
    }

    /**
     * addAccountExplicitly returns false when the account already exists. In that case no auth
     * token is set, but push registration, token saving and the notifications still happen.
     */
    static void addAccountAndNotify(Context context, Account account, TokenInfo tokenInfo, rx.Subscriber subscriber) {
        final AccountManager am = AccountManager.get(context);
        final Bundle bundle = new Bundle();

        String accountName = account.name;

        // add account
        final boolean accountAdded = am.addAccountExplicitly(account, null, new Bundle());

        if (accountAdded) {
            bundle.putString(AccountManager.KEY_ACCOUNT_NAME, accountName);
            bundle.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            bundle.putString(AccountManager.KEY_AUTHTOKEN, tokenInfo.accessToken);
            am.setAuthToken(account, account.type, tokenInfo.accessToken);

        } else {
            bundle.putString(AccountManager.KEY_ERROR_MESSAGE, "Account already exists");

        }

        // The push token service is started only when Google Play services are available.
        if(NetUtils.isPlayServicesAvailable(context)) {
            context.startService(new Intent(context, PushTokenRegistrationService.class));
        }
        // saveTokens writes to whichever account getAccount returns first, not necessarily to the
        // account parameter.
        PosAccount.saveTokens(tokenInfo);
        loginStateSubject.onNext(true);
        // Completing the subscriber triggers doOnCompleted in login, which clears loggingIn.
        subscriber.onCompleted();
    }

    static void resetLoginInProgress() {
        loggingIn = false;
    }

    /**
     * Stores both tokens and their expiries as user data; the expiries are serialized to JSON
     * strings by Gson because user data holds only strings. A registered account must exist.
     */
    public static void saveTokens(TokenInfo tokenInfo) {
        AccountManager am = AccountManager.get(Application.getInstance());
        Account acc = getAccount(Application.getInstance());
        am.setUserData(acc, "user_data_token", tokenInfo.accessToken);
        am.setUserData(acc, "user_data_token_expired", GsonUtils.getGson().toJson(tokenInfo.accessTokenExpiry));
        am.setUserData(acc, "user_data_refresh_token", tokenInfo.refreshToken);
        am.setUserData(acc, "user_data_refresh_token_expired", GsonUtils.getGson().toJson(tokenInfo.refreshTokenExpiry));
    }

    /**
     * Cold observable: each subscription runs refreshToken again, so each subscriber triggers its
     * own refresh request.
     */
    public static rx.Observable<Boolean> observeIsLogged() {
        return rx.Observable.create(RefreshAction.getInstance());
    }

    /**
     * Without a stored refresh token, it fails at once with RefreshTokenMissingError and makes no
     * request; otherwise results go to onRefreshSuccess or onRefreshError.
     */
    static void refreshToken(rx.Subscriber subscriber) {
        String refreshToken = PosAccount.getRefreshToken();
        if (refreshToken != null) {
            ApiClient.getAuthObservable().subscribe(LoginResultAction.create(subscriber), RefreshErrorAction.create(subscriber));
        } else {
            subscriber.onError(new RefreshTokenMissingError());
        }
    }

    /**
     * Emits true for a successful refresh and does not complete the subscriber.
     */
    static void onRefreshSuccess(rx.Subscriber subscriber, AuthResult authResult) {
        subscriber.onNext(true);
    }

    static void onRefreshError(rx.Subscriber subscriber, Throwable throwable) {
        // Only an INVALID_REFRESH_TOKEN server error counts as signed out and emits false; any
        // other failure is passed on as an error. onCompleted is called in both branches.
        if (throwable instanceof PosErrorContainer && ((PosErrorContainer) throwable).hasError(PosErrorCode.INVALID_REFRESH_TOKEN)) {
            subscriber.onNext(false);
        } else {
            subscriber.onError(throwable);
        }
        subscriber.onCompleted();
    }

    /**
     * Example: a stored refresh token with no logout running gives true; during a logout the
     * result is false even with a token stored.
     */
    public static Boolean isLogged() {
        return (PosAccount.getRefreshToken() != null || loggingIn) && !logoutInProgress;
    }

    /**
     * Unlike getAccessToken, throws PosAccountNotExistsException when no account exists; the key
     * is logged first.
     */
    public static void setUserData(String key, String value) {
        AccountManager am = AccountManager.get(Application.getInstance());
        Account account = getAccount(Application.getInstance());
        if (account == null) {
            Logger.logErrorWithSource(PosAccount.class," unable do setUserData: account is null! key: "+ key);
            throw new PosAccountNotExistsException();
        }
        am.setUserData(account, key, value);
    }

    /**
     * Same account check as setUserData, failing with PosAccountNotExistsException.
     */
    public static String getUserData(String key) {
        AccountManager am = AccountManager.get(Application.getInstance());
        Account account = getAccount(Application.getInstance());
        if (account == null) {
            Logger.logErrorWithSource(PosAccount.class, " unable do getUserData: account is null! key: " + key);
            throw new PosAccountNotExistsException();
        }
        return am.getUserData(account, key);
    }

    /**
     * Returns null instead of throwing when no account is registered; getRefreshToken below
     * behaves the same.
     */
    public static String getAccessToken() {
        AccountManager am = AccountManager.get(Application.getInstance());
        Account account = PosAccount.getAccount(Application.getInstance());
        return account != null ? am.getUserData(account, "user_data_token") : null;
    }

    public static String getRefreshToken() {
        AccountManager am = AccountManager.get(Application.getInstance());
        Account account = PosAccount.getAccount(Application.getInstance());
        return account != null ? am.getUserData(account, "user_data_refresh_token") : null;
    }
}
