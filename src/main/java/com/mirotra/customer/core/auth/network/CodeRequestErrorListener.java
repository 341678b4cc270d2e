package com.mirotra.customer.core.auth.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import rx.e_2;

/**
 * Passes a send-code failure straight on to the subscriber unchanged, without completing the
 * stream.
 */
final class CodeRequestErrorListener implements Response.ErrorListener {

    private final e_2 subscriber;

    private CodeRequestErrorListener(e_2 subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.ErrorListener create(e_2 subscriber) {
        return new CodeRequestErrorListener(subscriber);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        subscriber.a_(error);
    }

}
