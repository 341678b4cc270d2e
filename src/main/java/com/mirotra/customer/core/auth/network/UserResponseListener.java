/*
 * Handles a successful credentials login by casting the response to ApiResponse and passing it to
 * emitUser, which emits it and then completes the stream.
 */
package com.mirotra.customer.core.auth.network;

import com.android.volley.Response;
import com.mirotra.customer.core.base.request.ApiResponse;

import rx.Subscriber;

final class UserResponseListener implements Response.Listener {

    private final Subscriber subscriber;

    private UserResponseListener(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.Listener create(Subscriber subscriber) {
        return new UserResponseListener(subscriber);
    }

    @Override
    public void onResponse(Object obj) {
        AuthService.emitUser(subscriber, (ApiResponse) obj);
    }

}
