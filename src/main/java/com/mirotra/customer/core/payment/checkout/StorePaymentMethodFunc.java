package com.mirotra.customer.core.payment.checkout;

import com.mirotra.customer.core.store.fetch.model.Store;

/**
 * Function wrapper passing a Store to a PaymentPresenter function; the argument must be a Store
 * or the cast fails.
 */
final class StorePaymentMethodFunc implements rx.functions.Func1 {
    private final PaymentPresenter presenter;

    private StorePaymentMethodFunc(PaymentPresenter presenter) {
        this.presenter = presenter;
    }

    public static rx.functions.Func1 create(PaymentPresenter presenter) {
        return new StorePaymentMethodFunc(presenter);
    }

    @Override
    public Object call(Object o) {
        return this.presenter.fetchPaymentMethods((Store) o);
    }
}
