/*
 * Forwards a failed account fetch's VolleyError to the bound subscriber as onError, which ends the
 * stream; no analytics event is logged on this path.
 */
package com.mirotra.customer.core.auth.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import rx.Subscriber;

final class FetchAccountErrorListener implements Response.ErrorListener {

    private final Subscriber subscriber;

    private FetchAccountErrorListener(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.ErrorListener create(Subscriber subscriber) {
        return new FetchAccountErrorListener(subscriber);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        subscriber.onError(error);
    }
}
