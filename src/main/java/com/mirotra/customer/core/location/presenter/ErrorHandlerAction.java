/*
 * Wraps a presenter so an RxJava callback hands each Throwable it receives to the presenter's
 * showStoreError method.
 */
package com.mirotra.customer.core.location.presenter;

import rx.functions.Action1;

final class ErrorHandlerAction implements Action1 {
    private final StoreListPresenter presenter;

    private ErrorHandlerAction(StoreListPresenter storeListPresenter) {
        this.presenter = storeListPresenter;
    }

    public static Action1 create(StoreListPresenter storeListPresenter) {
        return new ErrorHandlerAction(storeListPresenter);
    }

    @Override
    public void call(Object value) {
        // Action1 is used as a raw type, so this cast is the only type check; null passes through
        // unchanged.
        this.presenter.showStoreError((Throwable) value);
    }
}
