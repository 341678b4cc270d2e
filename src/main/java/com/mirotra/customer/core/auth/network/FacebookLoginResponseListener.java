/*
 * Casts a Facebook login response to AuthResult and hands it to emitFacebookLogin, which logs a
 * FACEBOOK sign-up, emits the result and completes; any other response type throws
 * ClassCastException.
 */
package com.mirotra.customer.core.auth.network;

import com.android.volley.Response;
import com.mirotra.customer.core.auth.network.responses.AuthResult;

import rx.Subscriber;

final class FacebookLoginResponseListener implements Response.Listener {

    private final Subscriber subscriber;

    private FacebookLoginResponseListener(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.Listener create(Subscriber subscriber) {
        return new FacebookLoginResponseListener(subscriber);
    }

    @Override
    public void onResponse(Object obj) {
        AuthService.emitFacebookLogin(subscriber, (AuthResult) obj);
    }

}
