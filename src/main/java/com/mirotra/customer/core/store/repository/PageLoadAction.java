/*
 * The subscribe action for one page of a paged list: each subscriber triggers
 * StoreRepository.fetchStoreItems with the stored key, page and page size. Nothing is fetched
 * until something subscribes, and each new subscription fetches again. Instances are made only
 * through create.
 */
package com.mirotra.customer.core.store.repository;

import com.mirotra.customer.core.store.fetch.model.Review;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

final class PageLoadAction implements Observable.OnSubscribe<List<Review>> {

    private final String key;
    private final int page;
    private final int pageSize;

    private PageLoadAction(String key, int page, int pageSize) {
        this.key = key;
        this.page = page;
        this.pageSize = pageSize;
    }

    public static Observable.OnSubscribe<List<Review>> create(String key, int page, int pageSize) {
        return new PageLoadAction(key, page, pageSize);
    }

    @Override
    public void call(Subscriber<? super List<Review>> subscriber) {
        StoreRepository.fetchStoreItems(key, page, pageSize, subscriber);
    }
}
