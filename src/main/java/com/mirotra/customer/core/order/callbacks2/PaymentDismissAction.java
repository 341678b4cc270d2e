/*
 * Casts each item to ApiResponse and passes it to reloadStore on the CheckoutPresenter2 given to
 * of().
 */
package com.mirotra.customer.core.order.callbacks2;

import com.mirotra.customer.core.base.request.ApiResponse;

final class PaymentDismissAction implements rx.functions.Action1 {
    private final CheckoutPresenter2 presenter;

    private PaymentDismissAction(final CheckoutPresenter2 instance) {
        presenter = instance;
    }

    public static rx.functions.Action1 of(final CheckoutPresenter2 instance) {
        return new PaymentDismissAction(instance);
    }

    @Override public void call(final Object input) {
        // Items of any other type throw ClassCastException.
        presenter.reloadStore((ApiResponse) input);
    }
}
