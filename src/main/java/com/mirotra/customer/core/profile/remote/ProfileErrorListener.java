/*
 * Forwards a failed profile fetch to the RxJava subscriber supplied to create. The VolleyError
 * becomes the onError throwable, which ends that subscription.
 */
package com.mirotra.customer.core.profile.remote;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import rx.Subscriber;

final class ProfileErrorListener implements Response.ErrorListener {
    private final Subscriber subscriber;

    private ProfileErrorListener(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.ErrorListener create(Subscriber subscriber) {
        return new ProfileErrorListener(subscriber);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        subscriber.onError((Throwable) error);
    }
}
