/*
 * Sends the current Firebase push token to the backend as an authorized PushTokenRequest, on the
 * IntentService worker thread one intent at a time. It acts only when a user is logged in and a
 * non-empty token exists. The intent carries no data, so every start resends whatever token is
 * current. Both callbacks only log.
 */
package com.mirotra.customer.core.common.services;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.google.firebase.iid.FirebaseInstanceId;
import com.mirotra.customer.core.auth.PosAccount;
import com.mirotra.customer.core.base.request.ApiResponse;
import com.mirotra.customer.core.common.format.Logger;
import com.mirotra.customer.core.common.network2.NetUtils;
import com.mirotra.customer.core.profile.request.PushTokenRequest;

public class PushTokenRegistrationService extends IntentService {

    public PushTokenRegistrationService() {
        super("PushTokenRegistrationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (PosAccount.isLogged()) {
            // getToken can return null before a token has been generated, and TextUtils.isEmpty
            // treats null and "" alike, so neither case sends a request.
            String token = FirebaseInstanceId.getInstance().getToken();
            if (!TextUtils.isEmpty(token)) {
                PushTokenRequest request = new PushTokenRequest(this::onRegisterSuccess,
                        this::onRegisterFailure, token);
                // The request is only queued here, so onHandleIntent returns before any reply; the
                // result arrives later through the two method-reference callbacks.
                NetUtils.addAuthorizedRequest(request);
            } else {
                Logger.logWarn("push token is empty on login");
            }
        } else {
            Logger.logWarn("user is logged out on push token refresh");
        }
    }

    private void onRegisterSuccess(ApiResponse response) {
        Logger.logDebugWithSource(this,"push token register success");
    }

    /**
     * A failed registration is not retried; the Volley error is only logged.
     */
    private void onRegisterFailure(VolleyError error) {
        Logger.logDebugWithSource(this, "push token register failed");
        Logger.logException(error);
    }

}
