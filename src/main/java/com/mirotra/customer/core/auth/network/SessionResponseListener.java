/*
 * Handles a successful code request: it casts the response to ApiResponse and lets emitSession
 * emit it and complete; a body of any other type throws ClassCastException.
 */
package com.mirotra.customer.core.auth.network;

import com.android.volley.Response;
import com.mirotra.customer.core.base.request.ApiResponse;

import rx.Subscriber;

final class SessionResponseListener implements Response.Listener {

    private final Subscriber subscriber;

    private SessionResponseListener(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.Listener create(Subscriber subscriber) {
        return new SessionResponseListener(subscriber);
    }

    @Override
    public void onResponse(Object obj) {
        AuthService.emitSession(subscriber, (ApiResponse) obj);
    }

}
