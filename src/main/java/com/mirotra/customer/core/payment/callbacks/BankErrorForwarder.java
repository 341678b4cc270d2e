/*
 * Volley error callback that hands a failed request's VolleyError to the bound Rx subscriber as
 * its terminal error.
 */
package com.mirotra.customer.core.payment.callbacks;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import rx.Subscriber;

final class BankErrorForwarder implements Response.ErrorListener {
    private final Subscriber subscriber;
    private BankErrorForwarder(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.ErrorListener create(Subscriber subscriber) {
        return new BankErrorForwarder(subscriber);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The error is not wrapped or inspected, so every kind of VolleyError passes through
        // unchanged.
        subscriber.onError( error);
    }
}
