package com.mirotra.customer.core.profile.remote;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import rx.e_2;

/**
 * Passes an image request failure to the subscriber as its error signal, unchanged apart from the
 * cast to Throwable.
 */
final class ImageErrorListener implements Response.ErrorListener {
    private final e_2 subscriber;

    private ImageErrorListener(e_2 subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.ErrorListener create(e_2 subscriber) {
        return new ImageErrorListener(subscriber);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        subscriber.a_((Throwable) error);
    }
}
