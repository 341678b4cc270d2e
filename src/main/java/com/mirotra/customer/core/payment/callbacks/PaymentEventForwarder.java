/*
 * Volley success callback for the payment request sent by OpenBankProvider.fetchPaymentStatus. The
 * PaymentFormResponse goes to emitPaymentResult, which emits one FormUrlResponse and completes the
 * stream.
 */
package com.mirotra.customer.core.payment.callbacks;

import com.android.volley.Response;
import com.mirotra.customer.core.payment.api.response.PaymentFormResponse;

import rx.Subscriber;

final class PaymentEventForwarder implements Response.Listener {
    private final Subscriber subscriber;
    private PaymentEventForwarder(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.Listener create(Subscriber subscriber) {
        return new PaymentEventForwarder(subscriber);
    }

    @Override
    public void onResponse(Object response) {
        // A null result still yields an empty FormUrlResponse rather than an error.
        OpenBankProvider.accessEmitPaymentResult(subscriber, (PaymentFormResponse)response);
    }
}
