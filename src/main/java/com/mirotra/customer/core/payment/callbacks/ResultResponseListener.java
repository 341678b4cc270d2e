/*
 * Volley success callback that emits each ApiResponse to the captured subscriber through onNext
 * and leaves the stream open.
 */
package com.mirotra.customer.core.payment.callbacks;

import com.android.volley.Response;
import com.mirotra.customer.core.base.request.ApiResponse;

import rx.Subscriber;

final class ResultResponseListener implements Response.Listener<ApiResponse> {

    private final Subscriber subscriber;

    private ResultResponseListener(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.Listener create(Subscriber subscriber) {
        return new ResultResponseListener(subscriber);
    }

    @Override
    public void onResponse(ApiResponse response) {
        // One delivery produces one onNext; the response reaches the subscriber untouched, without
        // any check here on its contents.
        subscriber.onNext(response);
    }
}
