package com.mirotra.customer.core.profile.remote;

import com.android.volley.Response;
import com.mirotra.customer.core.profile.updates.NameFetchTask;

import rx.e_2;

/**
 * Sends a customer response to ProfileApi.applyNameFetch; the response must be a NameFetchTask, or
 * the cast fails at runtime.
 */
final class CustomerResultListener implements Response.Listener {
    private final e_2 subscriber;

    private CustomerResultListener(e_2 subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.Listener create(e_2 subscriber) {
        return new CustomerResultListener(subscriber);
    }

    @Override
    public void onResponse(Object response) {
        ProfileApi.applyNameFetch(subscriber, (NameFetchTask) response);
    }
}
