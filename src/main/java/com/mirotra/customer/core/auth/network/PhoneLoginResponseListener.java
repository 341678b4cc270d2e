package com.mirotra.customer.core.auth.network;

import com.android.volley.Response;
import com.mirotra.customer.core.auth.network.responses.AuthResult;

import rx.Subscriber;

/**
 * Handles a registration success as an AuthResult, which logs a PHONE sign-up event and
 * completes.
 */
final class PhoneLoginResponseListener implements Response.Listener {

    private final Subscriber subscriber;

    private PhoneLoginResponseListener(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.Listener create(Subscriber subscriber) {
        return new PhoneLoginResponseListener(subscriber);
    }

    @Override
    public void onResponse(Object obj) {
        // Any other response type throws ClassCastException.
        AuthService.emitPhoneLogin(subscriber, (AuthResult) obj);
    }

}
