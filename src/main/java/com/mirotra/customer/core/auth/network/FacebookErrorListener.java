/*
 * Ends a Facebook login stream by passing the VolleyError to the bound subscriber's onError; no
 * failed-login analytics event is recorded here.
 */
package com.mirotra.customer.core.auth.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import rx.Subscriber;

final class FacebookErrorListener implements Response.ErrorListener {

    private final Subscriber subscriber;

    private FacebookErrorListener(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.ErrorListener create(Subscriber subscriber) {
        return new FacebookErrorListener(subscriber);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        subscriber.onError(error);
    }
}
