/*
 * Wraps a presenter so an RxJava callback forwards each Throwable it receives to showLimitedError.
 */
package com.mirotra.customer.core.location.presenter;

import rx.functions.Action1;

final class ErrorReportAction implements Action1 {
    private final StoreListPresenter presenter;

    private ErrorReportAction(StoreListPresenter storeListPresenter) {
        this.presenter = storeListPresenter;
    }

    /**
     * Static factory that returns the raw Action1 type; the constructor is private, so outside
     * code builds instances only through this method.
     */
    public static Action1 create(StoreListPresenter storeListPresenter) {
        return new ErrorReportAction(storeListPresenter);
    }

    @Override
    public void call(Object value) {
        this.presenter.showLimitedError((Throwable) value);
    }
}
