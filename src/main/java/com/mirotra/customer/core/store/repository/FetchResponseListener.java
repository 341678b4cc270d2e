/*
 * Turns a Volley success callback into Rx output: each StoreListResponse is passed, together with
 * the stored subscriber, to StoreRepository.emitStoreItems. The subscriber expects a List of
 * Review. Instances are made only through create.
 */
package com.mirotra.customer.core.store.repository;

import com.android.volley.Response;
import com.mirotra.customer.core.store.fetch.model.Review;
import com.mirotra.customer.core.store.response.StoreListResponse;

import java.util.List;

import rx.Subscriber;

final class FetchResponseListener implements Response.Listener<StoreListResponse> {

    private final Subscriber<? super List<Review>> subscriber;

    private FetchResponseListener(Subscriber<? super List<Review>> subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.Listener<StoreListResponse> create(Subscriber<? super List<Review>> subscriber) {
        return new FetchResponseListener(subscriber);
    }

    @Override
    public void onResponse(StoreListResponse response) {
        StoreRepository.emitStoreItems(subscriber, response);
    }
}
