/*
 * Volley error callback that forwards a failed request to the captured subscriber as onError with
 * the original VolleyError.
 */
package com.mirotra.customer.core.payment.callbacks;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import rx.Subscriber;

final class ValidationErrorListener implements Response.ErrorListener {

    private final Subscriber subscriber;

    private ValidationErrorListener(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.ErrorListener create(Subscriber subscriber) {
        return new ValidationErrorListener(subscriber);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // onError is terminal in Rx, so this subscriber receives nothing else after the error.
        subscriber.onError(error);
    }
}
