package com.mirotra.customer.core.auth.network;

import com.android.volley.Response;
import com.mirotra.customer.core.auth.network.responses.AuthResult;

import rx.Subscriber;

/**
 * Passes a successful Volley response on to the subscriber as an AuthResult, and that
 * completes the stream.
 */
final class AccountResponseListener implements Response.Listener {

    private final Subscriber subscriber;

    private AccountResponseListener(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.Listener create(Subscriber subscriber) {
        return new AccountResponseListener(subscriber);
    }

    @Override
    public void onResponse(Object obj) {
        // Any other response type throws ClassCastException.
        AuthService.emitAccount(subscriber, (AuthResult) obj);
    }

}
