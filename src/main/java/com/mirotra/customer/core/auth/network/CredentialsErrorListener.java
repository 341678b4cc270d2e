package com.mirotra.customer.core.auth.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import rx.e_2;

/**
 * Passes a credentials login failure straight on to the subscriber, with no login analytics.
 */
final class CredentialsErrorListener implements Response.ErrorListener {

    private final e_2 subscriber;

    private CredentialsErrorListener(e_2 subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.ErrorListener create(e_2 subscriber) {
        return new CredentialsErrorListener(subscriber);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        subscriber.a_(error);
    }
}
