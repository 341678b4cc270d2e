package com.mirotra.customer.core.auth.network;

import com.android.volley.Response;
import com.mirotra.customer.core.auth.network.responses.RefreshResponse;

import rx.e_2;

/**
 * Passes a refresh-token response on to the subscriber as a RefreshResponse and completes the
 * stream.
 */
final class RefreshResponseListener implements Response.Listener {

    private final e_2 subscriber;

    private RefreshResponseListener(e_2 subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.Listener create(e_2 subscriber) {
        return new RefreshResponseListener(subscriber);
    }

    @Override
    public void onResponse(Object obj) {
        // Any other response type throws ClassCastException.
        AuthService.emitRefresh(subscriber, (RefreshResponse) obj);
    }

}
