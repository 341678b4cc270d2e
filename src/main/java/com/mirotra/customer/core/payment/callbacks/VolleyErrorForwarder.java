/*
 * Volley error listener used by EWayPaymentProcessor.requestCardCancel; it passes the VolleyError
 * unchanged to the subscriber's onError, which ends that stream.
 */
package com.mirotra.customer.core.payment.callbacks;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mirotra.customer.core.base.request.ApiResponse;

import rx.Subscriber;

final class VolleyErrorForwarder implements Response.ErrorListener {

    private final Subscriber<? super ApiResponse> subscriber;

    private VolleyErrorForwarder(Subscriber<? super ApiResponse> subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.ErrorListener create(Subscriber<? super ApiResponse> subscriber) {
        return new VolleyErrorForwarder(subscriber);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        subscriber.onError(error);
    }
}
