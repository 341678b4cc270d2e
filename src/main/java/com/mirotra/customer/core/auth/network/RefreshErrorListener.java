/*
 * Passes a failed token refresh's VolleyError to the bound subscriber as onError, which ends the
 * stream; no analytics event is logged.
 */
package com.mirotra.customer.core.auth.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import rx.Subscriber;

final class RefreshErrorListener implements Response.ErrorListener {

    private final Subscriber subscriber;

    private RefreshErrorListener(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.ErrorListener create(Subscriber subscriber) {
        return new RefreshErrorListener(subscriber);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        subscriber.onError(error);
    }

}
