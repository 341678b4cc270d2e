/*
 * Wraps a presenter so an RxJava callback forwards each Throwable it receives to showNearbyError.
 */
package com.mirotra.customer.core.location.presenter;

import rx.functions.Action1;

final class ThrowableAction implements Action1 {
    private final StoreListPresenter presenter;

    private ThrowableAction(StoreListPresenter storeListPresenter) {
        this.presenter = storeListPresenter;
    }

    public static Action1 create(StoreListPresenter storeListPresenter) {
        return new ThrowableAction(storeListPresenter);
    }

    @Override
    public void call(Object value) {
        // A value that is not a Throwable fails at this cast with ClassCastException.
        this.presenter.showNearbyError((Throwable) value);
    }
}
