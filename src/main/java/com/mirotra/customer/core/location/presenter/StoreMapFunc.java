/*
 * Wraps a presenter so an RxJava Func1 step turns each StoreFilter into whatever
 * selectPolylineStore returns.
 */
package com.mirotra.customer.core.location.presenter;

import com.mirotra.customer.core.store.data.StoreFilter;
import rx.functions.Func1;

final class StoreMapFunc implements Func1 {
    private final StoreListPresenter presenter;

    private StoreMapFunc(StoreListPresenter storeListPresenter) {
        this.presenter = storeListPresenter;
    }

    public static Func1 create(StoreListPresenter storeListPresenter) {
        return new StoreMapFunc(storeListPresenter);
    }

    @Override
    public Object call(Object value) {
        // The input is cast to StoreFilter, and the presenter's result is returned without any
        // conversion.
        return this.presenter.selectPolylineStore((StoreFilter) value);
    }
}
