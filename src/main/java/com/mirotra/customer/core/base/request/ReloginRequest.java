/*
 * Request that recovers from a USER_NOT_LOGGED_IN reply by logging in again and re-queuing itself
 * once. On each send it adds a bearer token taken from PosAccount, so the re-queued copy picks up
 * the new token. If re-login is not possible, it logs the account out while the app is in the
 * foreground, and otherwise passes the error on through ApiRequest.
 */
package com.mirotra.customer.core.base.request;

import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.mirotra.customer.core.auth.PosAccount;
import com.mirotra.customer.core.auth.network.responses.AuthResult;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.format.Logger;
import com.mirotra.customer.core.common.network.ApiClient;
import com.mirotra.customer.core.common.network.errors.PosErrorCode;
import com.mirotra.customer.core.common.network.errors.PosErrorContainer;
import com.mirotra.customer.core.common.network2.NetUtils;
import com.mirotra.customer.core.profile.request.PushTokenRequest;

import java.util.Locale;
import java.util.Map;

public abstract class ReloginRequest<T extends ApiResponse> extends ApiRequest<T> {

    /**
     * Set the first time a re-login starts and never cleared, so each request object tries
     * re-login at most once; a second logged-out error takes the logout path.
     */
    private boolean reloginInProgress;

    public ReloginRequest(String url, Class<T> responseClass, Listener<T> listener, Response.ErrorListener errorListener, int method) {
        super(url, responseClass, listener, errorListener, method);
    }

    public ReloginRequest(String url, Class<T> responseClass, Listener<T> listener, Response.ErrorListener errorListener) {
        super(url, responseClass, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        String accessToken = PosAccount.getAccessToken();
        if (accessToken != null) {
            // Locale.US keeps the header text independent of the device locale.
            String value = String.format(Locale.US, "Bearer %s", accessToken);
            Logger.logDebugWithSource(this, "Authorization header added");
            headers.put("Authorization", value);
        } else {
            Logger.logError("token is null");
        }
        return headers;
    }

    @Override
    public void deliverError(VolleyError error) {
        Application application = Application.getInstance();
        // The error is parsed here and again in ApiRequest.deliverError; a PosErrorContainer
        // passes the second pass unchanged.
        error = parseError(error);

        String tag = getClass().getSimpleName();
        Logger.logError(tag + " deliverError " + error.getLocalizedMessage());

        if (error instanceof PosErrorContainer
                && (((PosErrorContainer) error).hasError(PosErrorCode.USER_NOT_LOGGED_IN))) {

            // Push-token requests never trigger re-login or logout; their logged-out errors go
            // straight to the parent.
            if (!(this instanceof PushTokenRequest)) {
                if (PosAccount.isLogged() && !reloginInProgress) {
                    reloginInProgress = true;
                    Logger.logDebug(tag + " Re-login request ");
                    PosErrorContainer container = (PosErrorContainer) error;
                    // On success this same request is queued again; on failure the throwable comes
                    // back through deliverError, where reloginInProgress stops another attempt.
                    ApiClient.createAuthenticatedRequest(container)
                            .subscribe(this::onReloginResult, this::deliverThrowable);
                    return;
                } else {
                    // Also reached when a re-login already ran. In the background no logout
                    // happens and the error is delivered to the listeners.
                    Logger.logError(tag + " deliverError: PosAccountExtended.getInstance() is null!");
                    if (application.hasForegroundActivities()) {
                        PosAccount.logout();
                        return;
                    }
                }
            }
        }
        super.deliverError(error);
    }

    /**
     * The auth result is ignored; re-adding the same object keeps its listeners and body, and
     * getHeaders reads the refreshed token when it is sent again.
     */
    private void onReloginResult(AuthResult result) {
        ReloginRequest request = this;
        NetUtils.addAuthorizedRequest(request);
    }

    /**
     * Non-Volley failures are wrapped so that they go through the same parsing and logout rules.
     */
    private void deliverThrowable(Throwable throwable) {
        if (throwable instanceof VolleyError) {
            deliverError((VolleyError) throwable);
        } else {
            deliverError(new VolleyError(throwable.getLocalizedMessage(), throwable));
        }
    }

    @Override
    protected Map<String, String> getParams() {
        return super.getParams();
    }
}
