/*
 * Volley error callback that passes the request's VolleyError unchanged to the captured Rx
 * subscriber through onError.
 */
package com.mirotra.customer.core.payment.callbacks;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import rx.Subscriber;

final class ChargeErrorListener implements Response.ErrorListener {

    private final Subscriber subscriber;

    private ChargeErrorListener(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.ErrorListener create(Subscriber subscriber) {
        return new ChargeErrorListener(subscriber);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Under the Rx contract onError ends the stream, so this subscriber gets nothing more from
        // it.
        subscriber.onError(error);
    }
}
