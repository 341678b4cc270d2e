/*
 * Volley success callback that holds a WorldNetGateway, a CardData and a subscriber. On a
 * CardBindingResponse it hands all three, plus the response, to that gateway's storeCreatedCard.
 * It uses an instance method, so the result goes to the gateway object passed to create.
 */
package com.mirotra.customer.core.payment.callbacks;

import com.android.volley.Response;
import com.mirotra.customer.core.payment.api.response.CardBindingResponse;
import com.mirotra.customer.core.payment.model.CardData;

import rx.Subscriber;

final class PaymentMethodResponseListener implements Response.Listener<CardBindingResponse> {

    /**
     * Passed unchanged to storeCreatedCard together with the response; this class never reads it.
     */
    private final CardData paymentMethod;
    private final Subscriber subscriber;
    /**
     * The gateway whose storeCreatedCard receives the response; a null here fails only when a
     * response arrives.
     */
    private final WorldNetGateway controller;

    private PaymentMethodResponseListener(WorldNetGateway controller, CardData paymentMethod, Subscriber subscriber) {
        this.controller = controller;
        this.paymentMethod = paymentMethod;
        this.subscriber = subscriber;
    }

    public static Response.Listener create(WorldNetGateway controller, CardData paymentMethod, Subscriber subscriber) {
        return new PaymentMethodResponseListener(controller, paymentMethod, subscriber);
    }

    @Override
    public void onResponse(CardBindingResponse response) {
        // The gateway, not this listener, signals the subscriber, so completion depends on what
        // storeCreatedCard does with the response.
        controller.storeCreatedCard(paymentMethod, subscriber, response);
    }
}
