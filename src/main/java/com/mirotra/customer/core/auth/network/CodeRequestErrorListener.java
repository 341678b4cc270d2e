/*
 * Forwards a failed code request's VolleyError to the bound subscriber as onError, which ends the
 * stream; unlike phone verification, no failed-login analytics event is logged.
 */
package com.mirotra.customer.core.auth.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import rx.Subscriber;

final class CodeRequestErrorListener implements Response.ErrorListener {

    private final Subscriber subscriber;

    private CodeRequestErrorListener(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.ErrorListener create(Subscriber subscriber) {
        return new CodeRequestErrorListener(subscriber);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        subscriber.onError(error);
    }

}
