/*
 * Volley error callback created in WorldNetGateway.sendBalanceRequest; it forwards the VolleyError
 * unchanged to the subscriber's onError, ending the order-payment stream.
 */
package com.mirotra.customer.core.payment.callbacks;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import rx.Subscriber;

final class WorldNetErrorListener implements Response.ErrorListener {
    private final Subscriber subscriber;

    private WorldNetErrorListener(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.ErrorListener create(Subscriber subscriber) {
        return new WorldNetErrorListener(subscriber);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        subscriber.onError(volleyError);
    }
}
