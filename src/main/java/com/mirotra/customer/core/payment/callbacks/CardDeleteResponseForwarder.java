/*
 * Volley success listener used by EWayPaymentProcessor.payWithLocalCard. It casts the raw response
 * to PaymentFormResponse and hands it to the accessEmitEmptyResponse bridge, which emits an empty
 * FormUrlResponse whatever the body holds.
 */
package com.mirotra.customer.core.payment.callbacks;

import com.android.volley.Response;
import com.mirotra.customer.core.payment.api.response.PaymentFormResponse;
import com.mirotra.customer.core.payment.model.FormUrlResponse;

import rx.Subscriber;

final class CardDeleteResponseForwarder implements Response.Listener {

    private final Subscriber<? super FormUrlResponse> subscriber;

    private CardDeleteResponseForwarder(Subscriber<? super FormUrlResponse> subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.Listener create(Subscriber<? super FormUrlResponse> subscriber) {
        return new CardDeleteResponseForwarder(subscriber);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(Object response) {
        // A response of another type fails this cast with ClassCastException before anything is
        // emitted.
        EWayPaymentProcessor.accessEmitEmptyResponse(subscriber, (PaymentFormResponse) response);
    }
}
