/*
 * Volley success callback for WorldNetGateway.sendPayRequest; it defers to the static
 * WorldNetGateway.deliverPayResult, which decides what the subscriber receives, so any change to
 * the delivered result belongs there rather than here.
 */
package com.mirotra.customer.core.payment.callbacks;

import com.android.volley.Response;
import com.mirotra.customer.core.payment.api.response.PaymentFormResponse;

import rx.Subscriber;

final class PayResultSuccessListener implements Response.Listener {
    private final Subscriber subscriber;

    private PayResultSuccessListener(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.Listener create(Subscriber subscriber) {
        return new PayResultSuccessListener(subscriber);
    }

    @Override
    public void onResponse(Object o) {
        // The response must be a PaymentFormResponse or the cast throws.
        WorldNetGateway.deliverPayResult(subscriber, (PaymentFormResponse) o);
    }
}
