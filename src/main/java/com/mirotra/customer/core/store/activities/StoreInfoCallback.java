package com.mirotra.customer.core.store.activities;

import rx.e_2;

/**
 * Subscribe hook for showCurrentStore; it starts the store load on each subscriber's subject.
 */
final class StoreInfoCallback implements rx.a_2.a_3 {
    private final StoreInfoActivity activity;

    private StoreInfoCallback(StoreInfoActivity storeInfoActivity) {
        this.activity = storeInfoActivity;
    }

    public static rx.a_2.a_3 create(StoreInfoActivity storeInfoActivity) {
        return new StoreInfoCallback(storeInfoActivity);
    }

    @Override
    public void call(Object obj) {
        this.activity.loadStoreInfo((e_2) obj);
    }
}
