// Stand-in of the Facebook sign-in SDK's com.facebook.login.LoginManager: signs in without a
// network or a Facebook app. Where the SDK opens its sign-in screen and the fragment gets that
// screen's result, the stand-in hands the fragment a successful result at once (on the main
// looper), carrying the token of the system property "facebook.standin.token", by default
// "demo-facebook-token" (the API stand-in's seed binds that one to the demo account).
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Collection;

public class LoginManager {

    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.LOGIN_REQUEST_CODE, callback);
    }

    public void logInWithReadPermissions(final Fragment fragment, Collection<String> permissions) {
        String token = System.getProperty("facebook.standin.token", "demo-facebook-token");
        final Intent data = new Intent()
                .putExtra(CallbackManagerImpl.EXTRA_TOKEN, token)
                .putExtra(CallbackManagerImpl.EXTRA_USER_ID, Integer.toUnsignedString(token.hashCode()));
        // Permissions are ignored and no screen opens; the fragment gets a success on the next
        // main-looper turn.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fragment.onActivityResult(CallbackManagerImpl.LOGIN_REQUEST_CODE, Activity.RESULT_OK, data);
            }
        });
    }
}
