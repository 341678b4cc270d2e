// Stand-in of the Facebook sign-in SDK's com.facebook.internal.CallbackManagerImpl: turns the
// stand-in sign-in's result (see com.facebook.login.LoginManager) into a LoginResult for the
// registered callback; any other result code is a cancel.
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import java.util.HashMap;
import java.util.Map;

public final class CallbackManagerImpl implements CallbackManager {

    public static final int LOGIN_REQUEST_CODE = 0xface;
    public static final String EXTRA_TOKEN = "com.facebook.standin.token";
    public static final String EXTRA_USER_ID = "com.facebook.standin.userId";

    private final Map<Integer, FacebookCallback<LoginResult>> callbacks = new HashMap<>();

    public void registerCallback(int requestCode, FacebookCallback<LoginResult> callback) {
        callbacks.put(requestCode, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        FacebookCallback<LoginResult> callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        // Unlike the SDK, which passes sign-in failures to onError, this stub never calls onError.
        if (resultCode == Activity.RESULT_OK && data != null) {
            callback.onSuccess(new LoginResult(new AccessToken(
                    data.getStringExtra(EXTRA_TOKEN), data.getStringExtra(EXTRA_USER_ID))));
        } else {
            callback.onCancel();
        }
        return true;
    }
}
