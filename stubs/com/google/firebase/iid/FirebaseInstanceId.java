// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId: the token is a fresh random
// one kept in memory. Each time a token is made, the app's FirebaseInstanceIdService (found among the
// manifest's services) is started to run onTokenRefresh, as the real one does once a token is issued;
// without an initialised FirebaseApp there is no context and no service is started.
package com.google.firebase.iid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.util.Log;

import com.google.firebase.FirebaseApp;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {
    private static final String TAG = "FirebaseInstanceId";
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String token;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        INSTANCE.getToken();
        return INSTANCE;
    }

    /**
     * This always returns a token at once; Firebase's getToken gives null until a token is
     * available.
     */
    public String getToken() {
        String newToken;
        synchronized (this) {
            if (token != null) {
                return token;
            }
            token = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
            newToken = token;
        }
        notifyTokenRefresh();
        return newToken;
    }

    /**
     * Drops the token; the next getInstance or getToken makes a new one.
     */
    public synchronized void deleteInstanceId() throws IOException {
        token = null;
    }

    private static void notifyTokenRefresh() {
        Context context;
        try {
            context = FirebaseApp.getInstance().getApplicationContext();
        } catch (IllegalStateException e) {
            Log.w(TAG, "no FirebaseApp: token refresh not delivered");
            return;
        }
        try {
            ServiceInfo[] services = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
            for (ServiceInfo service : services != null ? services : new ServiceInfo[0]) {
                if (FirebaseInstanceIdService.class.isAssignableFrom(Class.forName(service.name))) {
                    context.startService(new Intent(FirebaseInstanceIdService.ACTION_TOKEN_REFRESH)
                            .setComponent(new ComponentName(context, service.name)));
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            Log.w(TAG, "token refresh not delivered", e);
        }
    }
}
