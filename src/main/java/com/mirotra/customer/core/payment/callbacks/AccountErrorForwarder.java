/*
 * Volley error callback for the card binding request sent by
 * OpenBankProvider.sendCardDetailsRequest, which hands each failure to the waiting Rx subscriber.
 */
package com.mirotra.customer.core.payment.callbacks;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import rx.Subscriber;

final class AccountErrorForwarder implements Response.ErrorListener {
    private final Subscriber subscriber;
    private AccountErrorForwarder(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.ErrorListener create(Subscriber subscriber) {
        return new AccountErrorForwarder(subscriber);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The VolleyError itself becomes the stream's terminal error, so this subscriber gets no
        // further items.
        subscriber.onError( error);
    }
}
