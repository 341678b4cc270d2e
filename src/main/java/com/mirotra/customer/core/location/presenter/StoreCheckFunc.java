/*
 * Wraps a presenter so an RxJava Func1 step turns each StoreFilter into whatever searchLimited
 * returns.
 */
package com.mirotra.customer.core.location.presenter;

import com.mirotra.customer.core.store.data.StoreFilter;
import rx.functions.Func1;

final class StoreCheckFunc implements Func1 {
    private final StoreListPresenter presenter;

    private StoreCheckFunc(StoreListPresenter storeListPresenter) {
        this.presenter = storeListPresenter;
    }

    public static Func1 create(StoreListPresenter storeListPresenter) {
        return new StoreCheckFunc(storeListPresenter);
    }

    @Override
    public Object call(Object value) {
        // The presenter's return value is passed on unchanged as the function's untyped result.
        return this.presenter.searchLimited((StoreFilter) value);
    }
}
