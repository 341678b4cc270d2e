package com.mirotra.customer.core.profile.remote;

import com.android.volley.Response;
import com.mirotra.customer.core.profile.updates.NameFetchTask;

import rx.Subscriber;

/**
 * Sends a customer response to ProfileApi.deliverNameFetch; the response must be a NameFetchTask, or
 * the cast fails at runtime.
 */
final class CustomerResultListener implements Response.Listener {
    private final Subscriber subscriber;

    private CustomerResultListener(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.Listener create(Subscriber subscriber) {
        return new CustomerResultListener(subscriber);
    }

    @Override
    public void onResponse(Object response) {
        ProfileApi.deliverNameFetch(subscriber, (NameFetchTask) response);
    }
}
