/*
 * Volley error callback wired by OpenBankProvider.fetchTransactions. It ends the cancelPayment
 * stream with the VolleyError.
 */
package com.mirotra.customer.core.payment.callbacks;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import rx.Subscriber;

final class CardErrorForwarder implements Response.ErrorListener {
    private final Subscriber subscriber;
    private CardErrorForwarder(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.ErrorListener create(Subscriber subscriber) {
        return new CardErrorForwarder(subscriber);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The error passes through unchanged, with no retry or mapping.
        subscriber.onError( error);
    }
}
