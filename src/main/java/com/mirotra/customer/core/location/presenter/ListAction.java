/*
 * Wraps a presenter so an RxJava callback passes each emitted List to showStores.
 */
package com.mirotra.customer.core.location.presenter;

import java.util.List;
import rx.functions.Action1;

final class ListAction implements Action1 {
    private final StoreListPresenter presenter;

    private ListAction(StoreListPresenter storeListPresenter) {
        this.presenter = storeListPresenter;
    }

    public static Action1 create(StoreListPresenter storeListPresenter) {
        return new ListAction(storeListPresenter);
    }

    @Override
    public void call(Object value) {
        // A raw List cast, so the element types are not checked here.
        this.presenter.showStores((List) value);
    }
}
