/*
 * Wraps a presenter so an RxJava callback passes each emitted ModifierBundle to showNearbyResult.
 * The action keeps no state beyond the presenter reference.
 */
package com.mirotra.customer.core.location.presenter;

import com.mirotra.customer.core.store.cart.ModifierBundle;
import rx.functions.Action1;

final class InfoCompleteAction implements Action1 {
    /**
     * Set once through create and never reassigned.
     */
    private final StoreListPresenter presenter;

    private InfoCompleteAction(StoreListPresenter storeListPresenter) {
        this.presenter = storeListPresenter;
    }

    public static Action1 create(StoreListPresenter storeListPresenter) {
        return new InfoCompleteAction(storeListPresenter);
    }

    @Override
    public void call(Object value) {
        this.presenter.showNearbyResult((ModifierBundle) value);
    }
}
