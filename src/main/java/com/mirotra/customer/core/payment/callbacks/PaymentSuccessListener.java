/*
 * Volley success callback built in TrakNPayGateway.sendPaymentRequest; it delegates to
 * TrakNPayGateway.deliverPaymentResult, which maps the response to a FormUrlResponse for the same
 * subscriber that started the payment.
 */
package com.mirotra.customer.core.payment.callbacks;

import com.android.volley.Response;
import com.mirotra.customer.core.payment.api.response.PaymentFormResponse;

import rx.Subscriber;

final class PaymentSuccessListener implements Response.Listener {
    private final Subscriber subscriber;

    private PaymentSuccessListener(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.Listener create(Subscriber subscriber) {
        return new PaymentSuccessListener(subscriber);
    }

    @Override
    public void onResponse(Object o) {
        // Volley must deliver a PaymentFormResponse here or the cast fails.
        TrakNPayGateway.deliverPaymentResult(subscriber, (PaymentFormResponse) o);
    }
}
