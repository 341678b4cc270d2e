/*
 * Turns a Volley error callback into an Rx error: each error response is passed, together with the
 * stored subscriber, to StoreRepository.emitError. Instances are made only through create, and
 * each one holds a single subscriber.
 */
package com.mirotra.customer.core.store.repository;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mirotra.customer.core.store.fetch.model.Review;

import java.util.List;

import rx.Subscriber;

final class FetchErrorListener implements Response.ErrorListener {

    private final Subscriber<? super List<Review>> subscriber;

    private FetchErrorListener(Subscriber<? super List<Review>> subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.ErrorListener create(Subscriber<? super List<Review>> subscriber) {
        return new FetchErrorListener(subscriber);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        StoreRepository.emitError(subscriber, error);
    }
}
