/*
 * Wraps a presenter so an RxJava Func1 step turns each StoreFilter into whatever
 * selectPolylineForSearch returns.
 */
package com.mirotra.customer.core.location.presenter;

import com.mirotra.customer.core.store.data.StoreFilter;
import rx.functions.Func1;

final class StoreCountFunc implements Func1 {
    private final StoreListPresenter presenter;

    private StoreCountFunc(StoreListPresenter storeListPresenter) {
        this.presenter = storeListPresenter;
    }

    public static Func1 create(StoreListPresenter storeListPresenter) {
        return new StoreCountFunc(storeListPresenter);
    }

    @Override
    public Object call(Object value) {
        // The cast fails with ClassCastException for any input that is not a StoreFilter; the
        // result is passed on untyped.
        return this.presenter.selectPolylineForSearch((StoreFilter) value);
    }
}
