package com.mirotra.customer.core.auth.network;

import com.android.volley.Response;
import com.mirotra.customer.core.auth.network.responses.AuthResult;

import rx.Subscriber;

/**
 * Handles a verification success: it logs a successful login, then emits the AuthResult and
 * completes.
 */
final class PhoneVerificationResponseListener implements Response.Listener {

    private final Subscriber subscriber;

    private PhoneVerificationResponseListener(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.Listener create(Subscriber subscriber) {
        return new PhoneVerificationResponseListener(subscriber);
    }

    @Override
    public void onResponse(Object obj) {
        // Any other response type throws ClassCastException.
        AuthService.emitPhoneVerification(subscriber, (AuthResult) obj);
    }

}
