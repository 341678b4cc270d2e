/*
 * Bound to one payment option: each Store it receives goes, with that option, to
 * CheckoutPresenter2.loadPaymentForStore, and that call's result replaces the store in the stream.
 */
package com.mirotra.customer.core.order.callbacks2;

import com.mirotra.customer.core.payment.model.PaymentOption;
import com.mirotra.customer.core.store.fetch.model.Store;

final class PaymentSelectFunc implements rx.functions.Func1 {
    private final CheckoutPresenter2 presenter;
    private final PaymentOption option;

    private PaymentSelectFunc(final CheckoutPresenter2 presenter, final PaymentOption option) {
        this.presenter = presenter;
        this.option = option;
    }

    public static rx.functions.Func1 of(final CheckoutPresenter2 presenter, final PaymentOption option) {
        return new PaymentSelectFunc(presenter, option);
    }

    @Override public Object call(final Object input) {
        // The option is fixed at construction, so each instance serves a single option.
        return presenter.loadPaymentForStore(option, (Store) input);
    }
}
