package com.mirotra.customer.core.auth.network;

import com.android.volley.Response;
import com.mirotra.customer.core.auth.network.responses.SignUpResponse;

import rx.e_2;

/**
 * Handles a registration success as a SignUpResponse, which logs a PHONE sign-up event and
 * completes.
 */
final class PhoneLoginResponseListener implements Response.Listener {

    private final e_2 subscriber;

    private PhoneLoginResponseListener(e_2 subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.Listener create(e_2 subscriber) {
        return new PhoneLoginResponseListener(subscriber);
    }

    @Override
    public void onResponse(Object obj) {
        // Any other response type throws ClassCastException.
        AuthService.emitPhoneLogin(subscriber, (SignUpResponse) obj);
    }

}
