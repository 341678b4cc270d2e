/*
 * Volley error listener bound to one subscriber. A failed store detail request is passed on as
 * that subscriber's onError, which ends the subscription.
 */
package com.mirotra.customer.core.store.activities;

import com.android.volley.VolleyError;
import com.android.volley.Response;

import rx.Subscriber;

final class StoreInfoErrorCallback implements Response.ErrorListener {
    private final Subscriber subject;

    private StoreInfoErrorCallback(Subscriber subject) {
        this.subject = subject;
    }

    public static Response.ErrorListener create(Subscriber subject) {
        return new StoreInfoErrorCallback(subject);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        this.subject.onError((Throwable) volleyError);
    }
}
