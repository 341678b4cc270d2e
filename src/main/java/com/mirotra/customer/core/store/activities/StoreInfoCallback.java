/*
 * OnSubscribe for StoreInfoActivity.showCurrentStore: each subscription hands its Subscriber to
 * the activity's loadStoreInfo, which starts the store detail request for it.
 */
package com.mirotra.customer.core.store.activities;

import rx.Subscriber;

final class StoreInfoCallback implements rx.Observable.OnSubscribe {
    private final StoreInfoActivity activity;

    private StoreInfoCallback(StoreInfoActivity storeInfoActivity) {
        this.activity = storeInfoActivity;
    }

    public static rx.Observable.OnSubscribe create(StoreInfoActivity storeInfoActivity) {
        return new StoreInfoCallback(storeInfoActivity);
    }

    @Override
    public void call(Object obj) {
        this.activity.loadStoreInfo((Subscriber) obj);
    }
}
