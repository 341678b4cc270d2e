/*
 * Wraps a presenter so an RxJava callback passes each emitted ModifierBundle to showLimitedResult.
 */
package com.mirotra.customer.core.location.presenter;

import com.mirotra.customer.core.store.cart.ModifierBundle;
import rx.functions.Action1;

final class InfoSuccessAction implements Action1 {
    private final StoreListPresenter presenter;

    private InfoSuccessAction(StoreListPresenter storeListPresenter) {
        this.presenter = storeListPresenter;
    }

    public static Action1 create(StoreListPresenter storeListPresenter) {
        return new InfoSuccessAction(storeListPresenter);
    }

    @Override
    public void call(Object value) {
        this.presenter.showLimitedResult((ModifierBundle) value);
    }
}
