/*
 * Adapts a Volley request's error callback to an RxJava subscriber, so a geocoding request that
 * fails ends the subscriber's stream with that VolleyError; a new listener is made for each
 * subscriber.
 */
package com.mirotra.customer.core.common.geocoding;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import rx.Subscriber;

final class SubscriberErrorListener implements Response.ErrorListener {

    private final Subscriber subscriber;

    private SubscriberErrorListener(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.ErrorListener create(Subscriber subscriber) {
        return new SubscriberErrorListener(subscriber);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The VolleyError itself becomes the stream's error, unwrapped, so subscribers see
        // Volley's own error types.
        subscriber.onError(error);
    }
}
