package com.mirotra.customer.core.auth.network;

import com.android.volley.Response;
import com.mirotra.customer.core.auth.network.responses.AccountResponse;

import rx.e_2;

/**
 * Handles a verification success: it logs a successful login, then emits the AccountResponse and
 * completes.
 */
final class PhoneVerificationResponseListener implements Response.Listener {

    private final e_2 subscriber;

    private PhoneVerificationResponseListener(e_2 subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.Listener create(e_2 subscriber) {
        return new PhoneVerificationResponseListener(subscriber);
    }

    @Override
    public void onResponse(Object obj) {
        // Any other response type throws ClassCastException.
        AuthService.emitPhoneVerification(subscriber, (AccountResponse) obj);
    }

}
