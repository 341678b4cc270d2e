/*
 * Volley error callback created in WorldNetGateway.sendSyncRequest; it relays the VolleyError to
 * the subscriber's onError, ending the stream that was waiting on the order-details request.
 */
package com.mirotra.customer.core.payment.callbacks;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import rx.Subscriber;

final class WorldNetDetailErrorListener implements Response.ErrorListener {
    private final Subscriber subscriber;

    private WorldNetDetailErrorListener(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.ErrorListener create(Subscriber subscriber) {
        return new WorldNetDetailErrorListener(subscriber);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        subscriber.onError(volleyError);
    }
}
