/*
 * Volley error callback that relays the VolleyError to the captured subscriber's onError without
 * change.
 */
package com.mirotra.customer.core.payment.callbacks;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import rx.Subscriber;

final class SyncErrorListener implements Response.ErrorListener {

    private final Subscriber subscriber;

    private SyncErrorListener(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.ErrorListener create(Subscriber subscriber) {
        return new SyncErrorListener(subscriber);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Once onError is called, Rx delivers no further events to this subscriber.
        subscriber.onError(error);
    }
}
