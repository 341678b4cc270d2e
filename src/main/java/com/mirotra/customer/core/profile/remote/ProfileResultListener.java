package com.mirotra.customer.core.profile.remote;

import com.android.volley.Response;
import com.mirotra.customer.core.base.request.ApiResponse;

import rx.e_2;

/**
 * Hands the raw Volley response to ProfileApi.handleProfileResponse; the response must be an
 * ApiResponse, or the cast throws ClassCastException.
 */
final class ProfileResultListener implements Response.Listener {
    private final e_2 subscriber;

    private ProfileResultListener(e_2 subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.Listener create(e_2 subscriber) {
        return new ProfileResultListener(subscriber);
    }

    @Override
    public void onResponse(Object response) {
        ProfileApi.handleProfileResponse(subscriber, (ApiResponse) response);
    }
}
