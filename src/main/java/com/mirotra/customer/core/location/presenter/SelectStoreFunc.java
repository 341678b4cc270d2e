/*
 * Rx mapping step at the start of loadStores. It records the emitted StoreFilter as the
 * presenter's current filter through rememberStore and passes the same filter on unchanged.
 */
package com.mirotra.customer.core.location.presenter;

import com.mirotra.customer.core.store.data.StoreFilter;

final class SelectStoreFunc implements rx.functions.Func1 {
    private final StoreListPresenter presenter;

    private SelectStoreFunc(StoreListPresenter presenter) {
        this.presenter = presenter;
    }

    public static rx.functions.Func1 create(StoreListPresenter presenter) {
        return new SelectStoreFunc(presenter);
    }

    @Override
    public Object call(Object object) {
        return presenter.rememberStore((StoreFilter) object);
    }
}
