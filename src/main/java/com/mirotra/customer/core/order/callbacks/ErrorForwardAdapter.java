/*
 * Turns a Volley error callback into a call to the static OrderRepository.emitError, passing the
 * subscriber captured at construction together with the VolleyError.
 */
package com.mirotra.customer.core.order.callbacks;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import rx.Subscriber;

final class ErrorForwardAdapter implements Response.ErrorListener {
    private final Subscriber subscriber;

    private ErrorForwardAdapter(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.ErrorListener lambdaFactory$(Subscriber subscriber) {
        return new ErrorForwardAdapter(subscriber);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The error goes through the repository helper rather than straight to onError, unlike
        // ErrorSubscriberAdapter.
        OrderRepository.emitError(this.subscriber, error);
    }
}
