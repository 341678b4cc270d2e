/*
 * Volley error listener that behaves like VolleyErrorForwarder and is used by
 * EWayPaymentProcessor.requestCardDelete; the VolleyError reaches onError unchanged.
 */
package com.mirotra.customer.core.payment.callbacks;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mirotra.customer.core.base.request.ApiResponse;

import rx.Subscriber;

final class VolleyErrorForwarder2 implements Response.ErrorListener {

    private final Subscriber<? super ApiResponse> subscriber;

    private VolleyErrorForwarder2(Subscriber<? super ApiResponse> subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.ErrorListener create(Subscriber<? super ApiResponse> subscriber) {
        return new VolleyErrorForwarder2(subscriber);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        subscriber.onError(error);
    }
}
