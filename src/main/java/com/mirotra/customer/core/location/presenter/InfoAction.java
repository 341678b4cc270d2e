/*
 * Wraps a presenter so an RxJava callback passes each emitted ModifierBundle to
 * showViewportResult.
 */
package com.mirotra.customer.core.location.presenter;

import com.mirotra.customer.core.store.cart.ModifierBundle;
import rx.functions.Action1;

final class InfoAction implements Action1 {
    private final StoreListPresenter presenter;

    private InfoAction(StoreListPresenter storeListPresenter) {
        this.presenter = storeListPresenter;
    }

    public static Action1 create(StoreListPresenter storeListPresenter) {
        return new InfoAction(storeListPresenter);
    }

    @Override
    public void call(Object value) {
        // The value is cast to ModifierBundle, so an emission of any other type fails here with
        // ClassCastException.
        this.presenter.showViewportResult((ModifierBundle) value);
    }
}
