package com.mirotra.customer.core.auth.network;

import com.android.volley.Response;
import com.mirotra.customer.core.base.request.ApiResponse;

import rx.e_2;

/**
 * Passes the send-code response on to the subscriber as an ApiResponse and completes the stream.
 */
final class SessionResponseListener implements Response.Listener {

    private final e_2 subscriber;

    private SessionResponseListener(e_2 subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.Listener create(e_2 subscriber) {
        return new SessionResponseListener(subscriber);
    }

    @Override
    public void onResponse(Object obj) {
        // Any other response type throws ClassCastException.
        AuthService.emitSession(subscriber, (ApiResponse) obj);
    }

}
