/*
 * Volley success callback for a PaymentFormResponse. It keeps only the subscriber and passes both
 * to AlphaBankProcessor.accessOnPaymentFormResponse.
 */
package com.mirotra.customer.core.payment.callbacks;

import com.android.volley.Response;
import com.mirotra.customer.core.payment.api.response.PaymentFormResponse;

import rx.Subscriber;

final class PaymentFormResponseListener implements Response.Listener<PaymentFormResponse> {

    private final Subscriber subscriber;

    private PaymentFormResponseListener(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    /**
     * Returns a raw Response.Listener. Attaching it to a request that yields some other type
     * compiles, but fails with ClassCastException when the response is delivered.
     */
    public static Response.Listener create(Subscriber subscriber) {
        return new PaymentFormResponseListener(subscriber);
    }

    @Override
    public void onResponse(PaymentFormResponse response) {
        // What the subscriber receives depends on accessOnPaymentFormResponse, since this listener does not
        // signal it directly.
        AlphaBankProcessor.accessOnPaymentFormResponse(subscriber, response);
    }
}
