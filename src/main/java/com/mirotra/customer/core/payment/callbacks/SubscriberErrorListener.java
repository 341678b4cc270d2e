package com.mirotra.customer.core.payment.callbacks;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import rx.Subscriber;

// Lambda wrapper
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
    public void onErrorResponse(VolleyError arg) {
        // The Volley error is forwarded as is, ending the subscriber's stream with that failure.
        subscriber.onError(arg);
    }
}
