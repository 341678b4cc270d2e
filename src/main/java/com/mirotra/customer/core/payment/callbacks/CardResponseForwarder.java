/*
 * Volley success callback that passes each reply on to the bound subscriber as an
 * EmptyPaymentResponse item.
 */
package com.mirotra.customer.core.payment.callbacks;

import com.android.volley.Response;
import com.mirotra.customer.core.payment.api.response.EmptyPaymentResponse;

import rx.Subscriber;

final class CardResponseForwarder implements Response.Listener {
    private final Subscriber subscriber;
    private CardResponseForwarder(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.Listener create(Subscriber subscriber) {
        return new CardResponseForwarder(subscriber);
    }

    @Override
    public void onResponse(Object response) {
        // Only onNext is called, so this listener never signals completion.
        subscriber.onNext( (EmptyPaymentResponse)response);
    }
}
