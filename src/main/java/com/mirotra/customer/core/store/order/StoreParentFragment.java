package com.mirotra.customer.core.store.order;

import com.mirotra.customer.core.store.fetch.model.Store;

import rx.Observable;

/**
 * Parent of the store detail tabs; each tab reads the store from this stream.
 */
public interface StoreParentFragment {
    /**
     * Tabs get the store only through this stream, not as a field.
     */
    Observable<Store> observeStore();
}
