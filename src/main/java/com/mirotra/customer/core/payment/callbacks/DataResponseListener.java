/*
 * Volley success callback that emits each ApiResponse to the captured subscriber as one onNext,
 * without calling onCompleted.
 */
package com.mirotra.customer.core.payment.callbacks;

import com.android.volley.Response;
import com.mirotra.customer.core.base.request.ApiResponse;

import rx.Subscriber;

final class DataResponseListener implements Response.Listener<ApiResponse> {

    private final Subscriber subscriber;

    private DataResponseListener(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.Listener create(Subscriber subscriber) {
        return new DataResponseListener(subscriber);
    }

    @Override
    public void onResponse(ApiResponse response) {
        // Each Volley delivery produces exactly one onNext for this subscriber, with the response
        // object passed through as received.
        subscriber.onNext(response);
    }
}
