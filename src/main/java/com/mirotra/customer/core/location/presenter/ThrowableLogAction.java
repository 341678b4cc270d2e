/*
 * Wraps a presenter so an RxJava callback forwards each Throwable it receives to
 * showViewportError.
 */
package com.mirotra.customer.core.location.presenter;

import rx.functions.Action1;

final class ThrowableLogAction implements Action1 {
    private final StoreListPresenter presenter;

    private ThrowableLogAction(StoreListPresenter storeListPresenter) {
        this.presenter = storeListPresenter;
    }

    public static Action1 create(StoreListPresenter storeListPresenter) {
        return new ThrowableLogAction(storeListPresenter);
    }

    @Override
    public void call(Object value) {
        // Action1 is used as a raw type, so this cast is the only type check; null passes through
        // unchanged.
        this.presenter.showViewportError((Throwable) value);
    }
}
