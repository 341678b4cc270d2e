package com.mirotra.customer.core.profile.remote;

import com.android.volley.Response;
import com.mirotra.customer.core.profile.updates.NameUpdateTask;

import rx.Subscriber;

/**
 * Sends a contacts response to ProfileApi.deliverNameUpdate; the response must be a NameUpdateTask,
 * or the cast fails at runtime.
 */
final class ContactsResultListener implements Response.Listener {
    private final Subscriber subscriber;

    private ContactsResultListener(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.Listener create(Subscriber subscriber) {
        return new ContactsResultListener(subscriber);
    }

    @Override
    public void onResponse(Object response) {
        ProfileApi.deliverNameUpdate(subscriber, (NameUpdateTask) response);
    }
}
