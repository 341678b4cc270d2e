/*
 * Volley error callback that ends the captured subscriber's stream by passing the request's
 * VolleyError to onError.
 */
package com.mirotra.customer.core.payment.callbacks;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import rx.Subscriber;

final class TokenErrorListener implements Response.ErrorListener {

    private final Subscriber subscriber;

    private TokenErrorListener(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.ErrorListener create(Subscriber subscriber) {
        return new TokenErrorListener(subscriber);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The original VolleyError is kept, so callers can still inspect its network response.
        subscriber.onError(error);
    }
}
