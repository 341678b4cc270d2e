package com.mirotra.customer.core.common.geocoding;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import rx.e_2;

/**
 * Adapts a Volley error callback so request failures reach the subscriber.
 */
final class SubscriberErrorListener implements Response.ErrorListener {

    private final e_2 subscriber;

    private SubscriberErrorListener(e_2 subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.ErrorListener create(e_2 subscriber) {
        return new SubscriberErrorListener(subscriber);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Passes the VolleyError on unchanged, without wrapping it.
        subscriber.a_(error);
    }
}
