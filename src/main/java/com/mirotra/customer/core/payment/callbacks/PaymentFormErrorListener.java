package com.mirotra.customer.core.payment.callbacks;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import rx.e_2;

/**
 * Volley error callback that forwards failures from the payment form request to the subscriber
 * unchanged.
 */
final class PaymentFormErrorListener implements Response.ErrorListener {

    private final e_2 subscriber;

    private PaymentFormErrorListener(e_2 subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.ErrorListener create(e_2 subscriber) {
        return new PaymentFormErrorListener(subscriber);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The original VolleyError reaches the subscriber without mapping.
        subscriber.a_(error);
    }
}
