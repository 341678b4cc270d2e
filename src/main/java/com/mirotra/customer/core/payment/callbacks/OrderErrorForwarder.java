/*
 * Volley error callback for the stored cards request in OpenBankProvider.fetchOpenBank, so a
 * failed load ends the card list stream with the VolleyError.
 */
package com.mirotra.customer.core.payment.callbacks;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import rx.Subscriber;

final class OrderErrorForwarder implements Response.ErrorListener {
    private final Subscriber subscriber;
    private OrderErrorForwarder(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.ErrorListener create(Subscriber subscriber) {
        return new OrderErrorForwarder(subscriber);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // No empty list is emitted on failure.
        subscriber.onError( error);
    }
}
