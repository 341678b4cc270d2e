package com.mirotra.customer.core.profile.remote;

import com.android.volley.Response;
import com.mirotra.customer.core.profile.updates.ContactUpdateTask;

import rx.Subscriber;

/**
 * Sends an address response to ProfileApi.deliverContactUpdated; the response must be a ContactUpdateTask,
 * or the cast fails at runtime.
 */
final class AddressResultListener implements Response.Listener {
    private final Subscriber subscriber;

    private AddressResultListener(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.Listener create(Subscriber subscriber) {
        return new AddressResultListener(subscriber);
    }

    @Override
    public void onResponse(Object response) {
        ProfileApi.deliverContactUpdated(subscriber, (ContactUpdateTask) response);
    }
}
