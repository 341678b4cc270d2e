/*
 * Volley error callback that ends the bound Rx subscriber's stream with the failed request's
 * VolleyError.
 */
package com.mirotra.customer.core.payment.callbacks;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import rx.Subscriber;

final class VolleyErrorForwarder3 implements Response.ErrorListener {
    private final Subscriber subscriber;
    private VolleyErrorForwarder3(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.ErrorListener create(Subscriber subscriber) {
        return new VolleyErrorForwarder3(subscriber);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The error is passed on as is, so subscribers can still read Volley's network response
        // from it.
        subscriber.onError( error);
    }
}
