package com.mirotra.customer.core.auth.network;

import com.android.volley.Response;
import com.mirotra.customer.core.auth.network.responses.SignUpResponse;

import rx.e_2;

/**
 * Handles a Facebook login success by logging a FACEBOOK sign-up event, then emitting the response
 * and completing.
 */
final class FacebookLoginResponseListener implements Response.Listener {

    private final e_2 subscriber;

    private FacebookLoginResponseListener(e_2 subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.Listener create(e_2 subscriber) {
        return new FacebookLoginResponseListener(subscriber);
    }

    @Override
    public void onResponse(Object obj) {
        // Any other response type throws ClassCastException.
        AuthService.emitFacebookLogin(subscriber, (SignUpResponse) obj);
    }

}
