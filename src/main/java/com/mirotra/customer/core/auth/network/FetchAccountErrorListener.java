package com.mirotra.customer.core.auth.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import rx.e_2;

/**
 * Passes a fetch-account failure straight on to the subscriber with no analytics; the stream ends
 * on the error without completing.
 */
final class FetchAccountErrorListener implements Response.ErrorListener {

    private final e_2 subscriber;

    private FetchAccountErrorListener(e_2 subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.ErrorListener create(e_2 subscriber) {
        return new FetchAccountErrorListener(subscriber);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        subscriber.a_(error);
    }
}
