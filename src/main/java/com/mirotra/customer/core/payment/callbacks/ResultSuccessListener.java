/*
 * Volley success callback used by TrakNPayGateway.sendSaveRequest, the reply path for
 * cancelPayment; it emits the response through onNext and does not call onCompleted.
 */
package com.mirotra.customer.core.payment.callbacks;

import com.android.volley.Response;
import com.mirotra.customer.core.payment.api.response.EmptyPaymentResponse;

import rx.Subscriber;

final class ResultSuccessListener implements Response.Listener {
    private final Subscriber subscriber;

    private ResultSuccessListener(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.Listener create(Subscriber subscriber) {
        return new ResultSuccessListener(subscriber);
    }

    @Override
    public void onResponse(Object o) {
        // The response must be an EmptyPaymentResponse or the cast throws.
        subscriber.onNext((EmptyPaymentResponse) o);
    }
}
