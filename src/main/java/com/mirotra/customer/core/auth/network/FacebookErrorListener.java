package com.mirotra.customer.core.auth.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import rx.e_2;

/**
 * Passes a Facebook login failure straight on to the subscriber, with no analytics logged.
 */
final class FacebookErrorListener implements Response.ErrorListener {

    private final e_2 subscriber;

    private FacebookErrorListener(e_2 subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.ErrorListener create(e_2 subscriber) {
        return new FacebookErrorListener(subscriber);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        subscriber.a_(error);
    }
}
