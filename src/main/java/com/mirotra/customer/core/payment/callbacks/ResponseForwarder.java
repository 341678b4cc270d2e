/*
 * Volley success listener used by EWayPaymentProcessor.requestCardDelete; it casts each response
 * to ApiResponse and emits it to the subscriber through onNext.
 */
package com.mirotra.customer.core.payment.callbacks;

import com.android.volley.Response;
import com.mirotra.customer.core.base.request.ApiResponse;

import rx.Subscriber;

final class ResponseForwarder implements Response.Listener {

    private final Subscriber<? super ApiResponse> subscriber;

    private ResponseForwarder(Subscriber<? super ApiResponse> subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.Listener create(Subscriber<? super ApiResponse> subscriber) {
        return new ResponseForwarder(subscriber);
    }

    @Override
    public void onResponse(Object response) {
        subscriber.onNext((ApiResponse) response);
    }
}
