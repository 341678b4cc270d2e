package com.mirotra.customer.core.payment.callbacks;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import rx.Subscriber;

/**
 * Volley error callback that forwards the failure to the captured subscriber without wrapping or
 * inspecting it.
 */
final class SubscriberErrorListener implements Response.ErrorListener {
    /**
     * Target of network failures; one instance per subscriber.
     */
    private final Subscriber subscriber;

    private SubscriberErrorListener(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.ErrorListener create(Subscriber subscriber) {
        return new SubscriberErrorListener(subscriber);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Every Volley error reaches the subscriber as is, including network, timeout and server
        // errors, ending the subscriber's stream with that failure.
        subscriber.onError(error);
    }
}
