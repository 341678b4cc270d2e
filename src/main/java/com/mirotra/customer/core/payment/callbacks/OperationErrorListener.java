package com.mirotra.customer.core.payment.callbacks;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import rx.e_2;

/**
 * Volley error callback that forwards any failure to the captured subscriber unchanged.
 */
final class OperationErrorListener implements Response.ErrorListener {

    private final e_2 subscriber;

    private OperationErrorListener(e_2 subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.ErrorListener create(e_2 subscriber) {
        return new OperationErrorListener(subscriber);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The subscriber gets the original VolleyError with no wrapping.
        subscriber.a_(error);
    }
}
