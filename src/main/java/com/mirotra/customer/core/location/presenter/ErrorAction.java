/*
 * Wraps a presenter so an RxJava callback hands each Throwable it receives to the presenter's
 * hideLoading method.
 */
package com.mirotra.customer.core.location.presenter;

import rx.functions.Action1;

final class ErrorAction implements Action1 {
    private final StoreListPresenter presenter;

    private ErrorAction(StoreListPresenter storeListPresenter) {
        this.presenter = storeListPresenter;
    }

    public static Action1 create(StoreListPresenter storeListPresenter) {
        return new ErrorAction(storeListPresenter);
    }

    @Override
    public void call(Object value) {
        // An unchecked cast, so a value that is not a Throwable throws ClassCastException here.
        this.presenter.hideLoading((Throwable) value);
    }
}
