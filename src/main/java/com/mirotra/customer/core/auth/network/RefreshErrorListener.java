package com.mirotra.customer.core.auth.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import rx.e_2;

/**
 * Passes a refresh failure straight on to the subscriber unchanged, without completing the stream.
 */
final class RefreshErrorListener implements Response.ErrorListener {

    private final e_2 subscriber;

    private RefreshErrorListener(e_2 subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.ErrorListener create(e_2 subscriber) {
        return new RefreshErrorListener(subscriber);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        subscriber.a_(error);
    }

}
