/*
 * Volley error callback that ends the captured subscriber's stream by handing it the VolleyError
 * through onError.
 */
package com.mirotra.customer.core.payment.callbacks;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import rx.Subscriber;

final class OperationErrorListener implements Response.ErrorListener {

    private final Subscriber subscriber;

    private OperationErrorListener(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.ErrorListener create(Subscriber subscriber) {
        return new OperationErrorListener(subscriber);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The error is passed without wrapping, so downstream handlers receive the VolleyError
        // type itself.
        subscriber.onError(error);
    }
}
