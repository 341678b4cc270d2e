/*
 * Wraps a presenter so an RxJava callback forwards each Throwable it receives to showMarkerError.
 */
package com.mirotra.customer.core.location.presenter;

import rx.functions.Action1;

final class ErrorLogAction implements Action1 {
    /**
     * The action holds this reference for its whole lifetime, so the presenter stays reachable for
     * as long as anything keeps the action.
     */
    private final StoreListPresenter presenter;

    private ErrorLogAction(StoreListPresenter storeListPresenter) {
        this.presenter = storeListPresenter;
    }

    public static Action1 create(StoreListPresenter storeListPresenter) {
        return new ErrorLogAction(storeListPresenter);
    }

    @Override
    public void call(Object value) {
        this.presenter.showMarkerError((Throwable) value);
    }
}
