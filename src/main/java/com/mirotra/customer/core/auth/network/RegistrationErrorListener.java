package com.mirotra.customer.core.auth.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import rx.e_2;

/**
 * Passes a registration failure straight on to the subscriber; no sign-up analytics are logged on
 * this path.
 */
final class RegistrationErrorListener implements Response.ErrorListener {

    private final e_2 subscriber;

    private RegistrationErrorListener(e_2 subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.ErrorListener create(e_2 subscriber) {
        return new RegistrationErrorListener(subscriber);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        subscriber.a_(error);
    }
}
