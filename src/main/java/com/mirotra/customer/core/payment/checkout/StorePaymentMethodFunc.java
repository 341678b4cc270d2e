package com.mirotra.customer.core.payment.checkout;

import com.mirotra.customer.core.store.fetch.model.Store;

/**
 * Function wrapper passing a Store to a CheckoutPresenter accessor; the argument must be a Store
 * or the cast fails.
 */
final class StorePaymentMethodFunc implements rx.functions.Func1 {
    private final CheckoutPresenter presenter;

    private StorePaymentMethodFunc(CheckoutPresenter presenter) {
        this.presenter = presenter;
    }

    public static rx.functions.Func1 create(CheckoutPresenter presenter) {
        return new StorePaymentMethodFunc(presenter);
    }

    @Override
    public Object call(Object o) {
        return CheckoutPresenter.access$3000(this.presenter, (Store) o);
    }
}
