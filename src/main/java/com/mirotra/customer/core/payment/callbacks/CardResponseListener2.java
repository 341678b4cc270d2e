/*
 * Volley success callback wired by OpenBankProvider.fetchTransactions. It forwards the order
 * payment reply to the subscriber as an EmptyPaymentResponse.
 */
package com.mirotra.customer.core.payment.callbacks;

import com.android.volley.Response;
import com.mirotra.customer.core.payment.api.response.EmptyPaymentResponse;

import rx.Subscriber;

final class CardResponseListener2 implements Response.Listener {
    private final Subscriber subscriber;
    private CardResponseListener2(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.Listener create(Subscriber subscriber) {
        return new CardResponseListener2(subscriber);
    }

    @Override
    public void onResponse(Object response) {
        // A reply of any other type throws ClassCastException in the callback instead of reaching
        // the subscriber.
        subscriber.onNext( (EmptyPaymentResponse)response);
    }
}
