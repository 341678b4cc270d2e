/*
 * Volley error callback for the request sent by WorldNetGateway.sendPayRequest; it hands the
 * VolleyError straight to the subscriber's onError, terminating the payment stream.
 */
package com.mirotra.customer.core.payment.callbacks;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import rx.Subscriber;

final class PayResultErrorListener implements Response.ErrorListener {
    private final Subscriber subscriber;

    private PayResultErrorListener(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.ErrorListener create(Subscriber subscriber) {
        return new PayResultErrorListener(subscriber);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        subscriber.onError(volleyError);
    }
}
