/*
 * Bridges Volley to RxJava: create wraps one subscriber, and a failed address request passes its
 * VolleyError to that subscriber's onError, which ends the subscription with that error.
 */
package com.mirotra.customer.core.profile.remote;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import rx.Subscriber;

final class AddressErrorListener implements Response.ErrorListener {
    private final Subscriber subscriber;

    private AddressErrorListener(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.ErrorListener create(Subscriber subscriber) {
        return new AddressErrorListener(subscriber);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        subscriber.onError((Throwable) error);
    }
}
