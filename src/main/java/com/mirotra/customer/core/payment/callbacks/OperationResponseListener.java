/*
 * Volley success callback that emits each EmptyPaymentResponse to the captured subscriber through
 * onNext. The stream is left open because onCompleted is not called here.
 */
package com.mirotra.customer.core.payment.callbacks;

import com.android.volley.Response;
import com.mirotra.customer.core.payment.api.response.EmptyPaymentResponse;

import rx.Subscriber;

final class OperationResponseListener implements Response.Listener<EmptyPaymentResponse> {

    private final Subscriber subscriber;

    private OperationResponseListener(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.Listener create(Subscriber subscriber) {
        return new OperationResponseListener(subscriber);
    }

    @Override
    public void onResponse(EmptyPaymentResponse response) {
        // The response object is handed on as received; nothing here reads or checks its contents.
        subscriber.onNext(response);
    }
}
