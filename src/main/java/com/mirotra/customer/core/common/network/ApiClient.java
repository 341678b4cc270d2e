/*
 * Shared networking helpers: device and client identifiers, Volley retry settings, conversion of
 * any Throwable into a titled ErrorMessage with dialogs to show it, and coordination of session
 * refreshes. The two refresh entry points share the static refreshing flag and the pendingRequests
 * subject. The first subscriber starts a refresh on a fresh subject and later ones only subscribe
 * to it; the completion handlers then clear the flag and push the result or error to every waiter.
 * Flag and subject are unsynchronized statics, so refreshes must be started from one thread.
 */
package com.mirotra.customer.core.common.network;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.mirotra.customer.core.auth.PosAccount;
import com.mirotra.customer.core.auth.model.TokenInfo;
import com.mirotra.customer.core.auth.network.responses.AuthResult;
import com.mirotra.customer.core.base.errors.PosException;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.format.Dialogs;
import com.mirotra.customer.core.common.format.Logger;
import com.mirotra.customer.core.common.format.Navigator;
import com.mirotra.customer.core.common.misc.ErrorMessage;
import com.mirotra.customer.core.common.network.errors.NoConnectionError;
import com.mirotra.customer.core.common.network.errors.PosError;
import com.mirotra.customer.core.common.network.errors.PosErrorCode;
import com.mirotra.customer.core.common.network.errors.PosErrorContainer;
import com.mirotra.customer.core.R;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;

public class ApiClient {

    /**
     * A new subject is created for each refresh and is never reused once that refresh ends, so
     * later callers cannot receive an earlier result. As a BehaviorSubject it replays its last
     * value or error to subscribers that join late. It is null until the first refresh starts.
     */
    private static rx.subjects.BehaviorSubject<AuthResult> pendingRequests;
    /**
     * True from the start of a refresh until its success or error handler runs; while it is true,
     * callers join the current subject instead of starting another refresh.
     */
    private static boolean refreshing = false;

    public static String getAppVersion() {
        return "3.0.6";
    }

    public static String getDeviceInfo() {
        return Build.BRAND + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE;
    }

    /**
     * Creates a random UUID on first use and persists it, so later calls and app runs return the
     * same id while the app's preferences survive.
     */
    public static String getDeviceId() {

        String uuid = loadDeviceId();

        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            saveDeviceId(uuid);
        }

        return uuid;
    }

    @NonNull
    private static String loadDeviceId() {

        Context context = Application.getInstance();
        SharedPreferences settings = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        // A missing key yields an empty string, which getDeviceId treats as no id.
        return settings.getString("device_id", "");
    }

    private static void saveDeviceId(String uuid) {

        Context context = Application.getInstance();
        SharedPreferences settings = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = settings.edit();
        editor.putString("device_id", uuid);
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // an immediate reload already returns the new id.
        editor.apply();
    }

    public static ErrorMessage buildErrorMessage(Throwable e, BaseFragment baseFragment) {

        // getActivity is null when the fragment is not attached; the application context then
        // serves for string lookups.
        ContextWrapper forwardingContext = baseFragment.getActivity();

        Context context = forwardingContext == null ? Application.getInstance() : forwardingContext;
        return buildErrorMessage(e, context);
    }

    /**
     * Chooses the text by error kind. A single server error shows its own display text and
     * details; several errors show a generic title with the combined text. Other Volley errors
     * become a connection or bad-response message, a PosException supplies string resources, and
     * anything else is logged and shown as unexpected.
     */
    public static ErrorMessage buildErrorMessage(Throwable throwable, Context context) {

        ErrorMessage errorMessage;

        if ((throwable instanceof VolleyError)) {

            VolleyError error = (VolleyError) throwable;

            if (error instanceof PosErrorContainer) {

                PosErrorContainer errorContainer = (PosErrorContainer) error;

                if (errorContainer.hasSingleError()) {

                    PosError posError = errorContainer.getFirstError();

                    // An error with no type is shown as a generic bad server response instead.
                    if (posError.errorType == null) {
                        posError = new PosError();
                        posError.errorType = PosErrorCode.BAD_SERVER_RESPONSE;
                    }

                    errorMessage = new ErrorMessage(posError.getDisplayMessage(), posError.getDetails());

                } else {

                    Resources resources = Application.getInstance().getResources();
                    errorMessage = new ErrorMessage(resources.getString(R.string.errors), errorContainer.buildMessage());

                }

            } else {

                Logger.logWarn(Dialogs.class.getSimpleName() + " showAlertOnVolleyError, error is not a known error container!");

                if (error instanceof NoConnectionError) {

                    // Body bytes are decoded with the platform default charset; with no response
                    // or no body the result is an empty string.
                    String responseBody = error.networkResponse != null && error.networkResponse.data != null ? new String(error.networkResponse.data) : "";
                    // Body, localized error text and status code go on separate lines; with no
                    // response, both the first and last lines are empty.
                    errorMessage = new ErrorMessage(context.getString(R.string.error), responseBody + "\n" + error.getLocalizedMessage() + "\n" + (error.networkResponse != null ? error.networkResponse.statusCode : ""));

                } else {

                    PosError posError = new PosError();
                    posError.errorType = PosErrorCode.BAD_SERVER_RESPONSE;
                    errorMessage = new ErrorMessage(posError.getDisplayMessage(), posError.getDetails());
                }

            }
        } else if (throwable instanceof PosException) {

            PosException e = (PosException) throwable;
            errorMessage = new ErrorMessage(Application.getInstance().getString(e.getTitleRes()), Application.getInstance().getString(e.getMessageRes()));

        } else {
            // Only unknown throwables are logged as exceptions here.
            Logger.logException(throwable);

            PosError posError = new PosError();
            posError.errorType = PosErrorCode.UNEXPECTED_ERROR;
            errorMessage = new ErrorMessage(posError.getDisplayMessage(), posError.getDetails());
        }
        return errorMessage;
    }

    public static int getTimeoutMillis() {
        // 25 seconds, given in milliseconds as DefaultRetryPolicy takes its timeout.
        return (int) TimeUnit.MILLISECONDS.convert(25L, TimeUnit.SECONDS);
    }

    /**
     * With zero retries Volley makes one attempt, so this multiplier, which only scales the
     * timeout between retries, has no effect.
     */
    public static float getBackoffMultiplier() {
        return 0.0f;
    }

    public static int getMaxRetries() {
        return 0;
    }

    /**
     * Deferred: each subscription either starts a refresh or joins the running one. If the server
     * rejects the refresh token, waiters receive reloginError.
     */
    public static rx.Observable<AuthResult> createAuthenticatedRequest(final PosErrorContainer reloginError) {

        return rx.Observable.create(subscriber -> reloginAndSubscribe(reloginError, subscriber));
    }

    // Only one token refresh runs at a time; every caller waits on the shared pending subject.
    private static void reloginAndSubscribe(final PosErrorContainer reloginError, Subscriber<? super AuthResult> subscriber) {

        if (!refreshing) {

            // The flag is set before the refresh call, so a handler that runs synchronously and
            // clears it is not overridden afterwards.
            refreshing = true;
            pendingRequests = rx.subjects.BehaviorSubject.create();

            Application.getAppComponent().getAuthNetwork().refreshSession(PosAccount.getRefreshToken()).subscribe(
                    token -> onReloginComplete(token),
                    throwable -> onReloginError(reloginError, throwable));

        }

        // Subscribing after the refresh call is safe: an answer that already arrived
        // synchronously is replayed to this subscriber by the behavior subject.
        pendingRequests.subscribe(subscriber);
    }

    /**
     * The flag is cleared before emitting, so a waiter that reacts by requesting another refresh
     * gets a new subject. The subject is never completed, so waiters receive the result but no
     * completion.
     */
    static void onReloginComplete(final AuthResult authResult) {
        Logger.logDebug("Re-login complete");
        refreshing = false;

        PosAccount.saveTokens(new TokenInfo(authResult.result));
        pendingRequests.onNext(authResult);
    }

    private static void onReloginError(final PosErrorContainer originalError, Throwable error) {

        refreshing = false;

        // Errors meaning the session cannot be restored (not logged in, login failed, invalid
        // refresh token) reach waiters as the error that triggered the relogin. Other errors pass
        // through unchanged.
        if (error instanceof PosErrorContainer
                && (((PosErrorContainer) error).hasError(PosErrorCode.USER_NOT_LOGGED_IN)
                || ((PosErrorContainer) error).hasError(PosErrorCode.LOGIN_FAILED)
                || ((PosErrorContainer) error).hasError(PosErrorCode.INVALID_REFRESH_TOKEN))) {

            pendingRequests.onError(originalError);
        } else {

            if (!(error instanceof NoConnectionError))
                Logger.logException(error);

            pendingRequests.onError(error);
        }
    }


    /**
     * Uses the same shared refresh as createAuthenticatedRequest, but failures reach waiters
     * unchanged. Since both paths use one subject, a caller that joins a refresh started by the
     * other path gets that path's error mapping.
     */
    public static rx.Observable<AuthResult> getAuthObservable() {
        return rx.Observable.create(subscriber -> refreshAndSubscribe(subscriber));

    }

    private static void refreshAndSubscribe(Subscriber<? super AuthResult> subscriber) {
        if (!refreshing) {

            refreshing = true;
            pendingRequests = rx.subjects.BehaviorSubject.create();

            Application.getAppComponent().getAuthNetwork().refreshSession(PosAccount.getRefreshToken()).subscribe(
                    token -> onRefreshComplete(token),
                    throwable -> onRefreshError(throwable));

        }

        pendingRequests.subscribe(subscriber);

    }

    static void onRefreshComplete(final AuthResult authResult) {
        Logger.logDebug("Refresh complete");
        refreshing = false;

        PosAccount.saveTokens(new TokenInfo(authResult.result));
        pendingRequests.onNext(authResult);
    }

    private static void onRefreshError(Throwable error) {

        refreshing = false;

        if (!(error instanceof NoConnectionError))
            Logger.logException(error);

        pendingRequests.onError(error);
    }

    public static Dialog createErrorDialog(VolleyError error, BaseFragment baseFragment) {
        ErrorMessage errorMessage = ApiClient.buildErrorMessage(error, baseFragment);
        return Dialogs.showFragmentMessage(baseFragment, errorMessage.title, errorMessage.message);

    }

    public static Dialog createErrorDialogIfActive(Throwable error, BaseFragment baseFragment) {
        Dialog dialog = null;
        // Returns null without showing anything when the fragment has no view.
        if (baseFragment.hasView()) {
            ErrorMessage errorMessage = ApiClient.buildErrorMessage(error, baseFragment);
            dialog = Dialogs.showFragmentMessage(baseFragment, errorMessage.title, errorMessage.message);
        }
        return dialog;
    }

    public static Dialog createErrorDialogForContext(Throwable error, Context context) {
        Dialog dialog = null;
        // Any non-activity context gets a dialog; a finishing activity gets none, and null is
        // returned.
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            ErrorMessage errorMessage = ApiClient.buildErrorMessage(error, context);
            dialog = Dialogs.showMessageDialog(context, errorMessage.title, errorMessage.message);
        }
        return dialog;
    }

    public static void clearCache(){
        Navigator.openAppDeprecated();
    }

}
