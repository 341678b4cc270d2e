/*
 * Forwards a failed credentials login's VolleyError straight to the bound subscriber as onError,
 * which ends the stream without logging any analytics event.
 */
package com.mirotra.customer.core.auth.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import rx.Subscriber;

final class CredentialsErrorListener implements Response.ErrorListener {

    private final Subscriber subscriber;

    private CredentialsErrorListener(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.ErrorListener create(Subscriber subscriber) {
        return new CredentialsErrorListener(subscriber);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        subscriber.onError(error);
    }
}
