/*
 * Volley error callback that forwards the request's failure to the captured subscriber as an
 * onError carrying the original VolleyError.
 */
package com.mirotra.customer.core.payment.callbacks;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import rx.Subscriber;

final class PaymentFormErrorListener implements Response.ErrorListener {

    private final Subscriber subscriber;

    private PaymentFormErrorListener(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.ErrorListener create(Subscriber subscriber) {
        return new PaymentFormErrorListener(subscriber);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // onError is terminal in Rx, so no later signal from this request reaches that subscriber.
        subscriber.onError(error);
    }
}
