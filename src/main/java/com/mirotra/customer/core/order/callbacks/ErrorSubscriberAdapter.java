/*
 * Forwards a failed Volley request straight to an RxJava subscriber's onError, with no repository
 * step in between.
 */
package com.mirotra.customer.core.order.callbacks;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import rx.Subscriber;

final class ErrorSubscriberAdapter implements Response.ErrorListener {
    private final Subscriber subscriber;

    private ErrorSubscriberAdapter(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.ErrorListener lambdaFactory$(Subscriber subscriber) {
        return new ErrorSubscriberAdapter(subscriber);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // VolleyError is a Throwable subclass, so this cast cannot fail.
        this.subscriber.onError((Throwable) error);
    }
}
