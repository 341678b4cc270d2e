package com.mirotra.customer.core.profile.remote;

import com.android.volley.Response;
import com.mirotra.customer.core.profile.updates.ContactUpdateTask;

import rx.Subscriber;

/**
 * Sends a contact response to ProfileApi.deliverContactUpdate; the response must be a
 * ContactUpdateTask, or the cast fails at runtime.
 */
final class ContactResultListener implements Response.Listener {
    private final Subscriber subscriber;

    private ContactResultListener(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.Listener create(Subscriber subscriber) {
        return new ContactResultListener(subscriber);
    }

    @Override
    public void onResponse(Object response) {
        ProfileApi.deliverContactUpdate(subscriber, (ContactUpdateTask) response);
    }
}
