package com.mirotra.customer.core.profile.remote;

import com.android.volley.Response;
import com.mirotra.customer.core.profile.updates.ContactUpdateTask;

import rx.e_2;

/**
 * Sends a contact response to ProfileApi.applyContactUpdate; the response must be a
 * ContactUpdateTask, or the cast fails at runtime.
 */
final class ContactResultListener implements Response.Listener {
    private final e_2 subscriber;

    private ContactResultListener(e_2 subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.Listener create(e_2 subscriber) {
        return new ContactResultListener(subscriber);
    }

    @Override
    public void onResponse(Object response) {
        ProfileApi.applyContactUpdate(subscriber, (ContactUpdateTask) response);
    }
}
