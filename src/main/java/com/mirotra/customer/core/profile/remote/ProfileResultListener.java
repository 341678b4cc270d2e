package com.mirotra.customer.core.profile.remote;

import com.android.volley.Response;
import com.mirotra.customer.core.base.request.ApiResponse;

import rx.Subscriber;

/**
 * Hands the raw Volley response to ProfileApi.deliverFetch; the response must be an
 * ApiResponse, or the cast throws ClassCastException.
 */
final class ProfileResultListener implements Response.Listener {
    private final Subscriber subscriber;

    private ProfileResultListener(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.Listener create(Subscriber subscriber) {
        return new ProfileResultListener(subscriber);
    }

    @Override
    public void onResponse(Object response) {
        ProfileApi.deliverFetch(subscriber, (ApiResponse) response);
    }
}
