/*
 * When Firebase reports a new push token, this starts PushTokenRegistrationService to send it to
 * the backend, but only while PosAccount reports a logged-in user; otherwise it just logs a
 * warning.
 */
package com.mirotra.customer.core.common.services;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceIdService;
import com.mirotra.customer.core.auth.PosAccount;
import com.mirotra.customer.core.common.format.Logger;

public class PosInstanceIdListenerService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        startTokenRegistration();
    }

    private void startTokenRegistration() {
        Logger.logDebug("token refreshed");
        // The same login check is repeated inside the registration service, because it runs later
        // on its own thread.
        if (PosAccount.isLogged()) {
            Intent intent = new Intent(this, PushTokenRegistrationService.class);
            startService(intent);
        } else {
            Logger.logWarn("user is logged out on push token refresh");
        }
    }

}
