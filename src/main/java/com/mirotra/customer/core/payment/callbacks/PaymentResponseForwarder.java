/*
 * Volley success callback for a card binding request made through EWayPaymentProcessor. It keeps
 * the owner and the submitted CardData so that accessSaveLocalCard receives the reply together
 * with the data that produced it.
 */
package com.mirotra.customer.core.payment.callbacks;

import com.android.volley.Response;
import com.mirotra.customer.core.payment.api.response.CardBindingResponse;
import com.mirotra.customer.core.payment.model.CardData;

import rx.Subscriber;

final class PaymentResponseForwarder implements Response.Listener {
    private final EWayPaymentProcessor owner;
    private final CardData request;
    private final Subscriber subscriber;
    private PaymentResponseForwarder(EWayPaymentProcessor owner, CardData request, Subscriber subscriber) {
        this.owner = owner;
        this.request = request;
        this.subscriber = subscriber;
    }

    public static Response.Listener create(EWayPaymentProcessor owner, CardData request, Subscriber subscriber) {
        return new PaymentResponseForwarder(owner, request, subscriber);
    }

    @Override
    public void onResponse(Object response) {
        // The reply must be a CardBindingResponse. The subscriber is handed over, so that bridge
        // decides what is emitted.
        EWayPaymentProcessor.accessSaveLocalCard(owner, request, subscriber, (CardBindingResponse)response);
    }
}
