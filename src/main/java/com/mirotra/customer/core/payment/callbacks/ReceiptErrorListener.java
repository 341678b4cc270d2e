package com.mirotra.customer.core.payment.callbacks;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import rx.e_2;

/**
 * Volley error callback that passes the failure straight to the captured subscriber.
 */
final class ReceiptErrorListener implements Response.ErrorListener {

    private final e_2 subscriber;

    private ReceiptErrorListener(e_2 subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.ErrorListener create(e_2 subscriber) {
        return new ReceiptErrorListener(subscriber);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Errors are forwarded unchanged, with no retry.
        subscriber.a_(error);
    }
}
