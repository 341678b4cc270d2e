/*
 * Mapping function that casts each emitted value to Store and returns the PaymentPresenter's
 * fetchOrder result for it as the value for the next stage.
 */
package com.mirotra.customer.core.payment.checkout;

import com.mirotra.customer.core.store.fetch.model.Store;

final class StoreMapper implements rx.functions.Func1 {

    private final PaymentPresenter presenter;

    private StoreMapper(PaymentPresenter presenter) {
        this.presenter = presenter;
    }

    public static rx.functions.Func1 create(PaymentPresenter presenter) {
        return new StoreMapper(presenter);
    }

    @Override
    public Object call(Object arg0) {
        return this.presenter.fetchOrder((Store) arg0);
    }
}
