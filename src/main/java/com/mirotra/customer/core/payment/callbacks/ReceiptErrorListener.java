/*
 * Volley error callback that gives the captured subscriber the request's VolleyError through
 * onError, as received.
 */
package com.mirotra.customer.core.payment.callbacks;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import rx.Subscriber;

final class ReceiptErrorListener implements Response.ErrorListener {

    private final Subscriber subscriber;

    private ReceiptErrorListener(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.ErrorListener create(Subscriber subscriber) {
        return new ReceiptErrorListener(subscriber);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // After this call the Rx contract treats the subscriber's stream as finished.
        subscriber.onError(error);
    }
}
