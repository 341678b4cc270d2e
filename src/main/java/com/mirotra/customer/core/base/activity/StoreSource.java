/*
 * Contract for reacting to a store selection and exposing the current store's information.
 */
package com.mirotra.customer.core.base.activity;

import com.mirotra.customer.core.store.fetch.model.Store;

public interface StoreSource {
    void onStoreSelected(Store store);

    String showStoreInfo();

    rx.Observable<Store> showCurrentStore();

}
