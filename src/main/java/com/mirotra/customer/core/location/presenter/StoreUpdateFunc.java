/*
 * Wraps a presenter so an RxJava Func1 step turns each StoreFilter into whatever
 * rememberStoreForMarker returns.
 */
package com.mirotra.customer.core.location.presenter;

import com.mirotra.customer.core.store.data.StoreFilter;
import rx.functions.Func1;

final class StoreUpdateFunc implements Func1 {
    private final StoreListPresenter presenter;

    private StoreUpdateFunc(StoreListPresenter storeListPresenter) {
        this.presenter = storeListPresenter;
    }

    public static Func1 create(StoreListPresenter storeListPresenter) {
        return new StoreUpdateFunc(storeListPresenter);
    }

    @Override
    public Object call(Object value) {
        // The input is cast to StoreFilter, and the presenter's result is returned without any
        // conversion.
        return this.presenter.rememberStoreForMarker((StoreFilter) value);
    }
}
