package com.mirotra.customer.core.auth.network;

import com.android.volley.Response;
import com.mirotra.customer.core.auth.network.responses.AuthResult;

import rx.Subscriber;

/**
 * Passes a refresh-token response on to the subscriber as an AuthResult and completes the
 * stream.
 */
final class RefreshResponseListener implements Response.Listener {

    private final Subscriber subscriber;

    private RefreshResponseListener(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.Listener create(Subscriber subscriber) {
        return new RefreshResponseListener(subscriber);
    }

    @Override
    public void onResponse(Object obj) {
        // Any other response type throws ClassCastException.
        AuthService.emitRefresh(subscriber, (AuthResult) obj);
    }

}
