/*
 * Volley error callback that turns a request failure into onError on the captured subscriber,
 * carrying the same VolleyError.
 */
package com.mirotra.customer.core.payment.callbacks;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import rx.Subscriber;

final class RefundErrorListener implements Response.ErrorListener {

    private final Subscriber subscriber;

    private RefundErrorListener(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.ErrorListener create(Subscriber subscriber) {
        return new RefundErrorListener(subscriber);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The subscriber gets the error only once, since Rx ends the stream at onError.
        subscriber.onError(error);
    }
}
