package com.mirotra.customer.core.auth.network;

import com.android.volley.Response;
import com.mirotra.customer.core.auth.network.responses.AccountResponse;

import rx.e_2;

/**
 * Passes a successful Volley response on to the subscriber as an AccountResponse, and that
 * completes the stream.
 */
final class AccountResponseListener implements Response.Listener {

    private final e_2 subscriber;

    private AccountResponseListener(e_2 subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.Listener create(e_2 subscriber) {
        return new AccountResponseListener(subscriber);
    }

    @Override
    public void onResponse(Object obj) {
        // Any other response type throws ClassCastException.
        AuthService.emitAccount(subscriber, (AccountResponse) obj);
    }

}
