/*
 * Forwards a failed registration's VolleyError to the bound subscriber as onError, which ends the
 * stream; no sign-up or login event is logged.
 */
package com.mirotra.customer.core.auth.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import rx.Subscriber;

final class RegistrationErrorListener implements Response.ErrorListener {

    private final Subscriber subscriber;

    private RegistrationErrorListener(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.ErrorListener create(Subscriber subscriber) {
        return new RegistrationErrorListener(subscriber);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        subscriber.onError(error);
    }
}
