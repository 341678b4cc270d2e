/*
 * Volley error callback built in TrakNPayGateway.sendPaymentRequest; it forwards the VolleyError
 * to onError of the subscriber that subscribed to createPaymentRequest's Observable, ending that
 * stream.
 */
package com.mirotra.customer.core.payment.callbacks;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import rx.Subscriber;

final class PaymentErrorListener implements Response.ErrorListener {
    private final Subscriber subscriber;

    private PaymentErrorListener(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.ErrorListener create(Subscriber subscriber) {
        return new PaymentErrorListener(subscriber);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        subscriber.onError(volleyError);
    }
}
