/*
 * Rx error action used by loadStores. It casts the received object to Throwable and passes it to
 * the presenter's onLocationFailed, which logs it and reloads the stores.
 */
package com.mirotra.customer.core.location.presenter;

final class ErrorHandler implements rx.functions.Action1 {
    private final StoreListPresenter presenter;

    private ErrorHandler(StoreListPresenter presenter) {
        this.presenter = presenter;
    }

    public static rx.functions.Action1 create(StoreListPresenter presenter) {
        return new ErrorHandler(presenter);
    }

    @Override
    public void call(Object object) {
        presenter.onLocationFailed((Throwable) object);
    }
}
