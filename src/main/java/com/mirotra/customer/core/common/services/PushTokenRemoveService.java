/*
 * Deletes the Firebase instance id, and with it the push token, inside an IntentService, because
 * deleteInstanceId blocks on network I/O; an IOException is logged and nothing else happens.
 */
package com.mirotra.customer.core.common.services;

import android.app.IntentService;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.mirotra.customer.core.common.format.Logger;

import java.io.IOException;

public class PushTokenRemoveService extends IntentService {

    public PushTokenRemoveService() {
        super("PushTokenRemoveService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            FirebaseInstanceId.getInstance().deleteInstanceId();
        } catch (IOException e) {
            Logger.logException(e);
        }
    }

}
