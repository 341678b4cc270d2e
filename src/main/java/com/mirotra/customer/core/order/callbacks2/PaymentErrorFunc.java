/*
 * Maps each ApiResponse to the result of CheckoutPresenter2.loadStoreSession, so downstream sees
 * that value instead of the response.
 */
package com.mirotra.customer.core.order.callbacks2;

import com.mirotra.customer.core.base.request.ApiResponse;

final class PaymentErrorFunc implements rx.functions.Func1 {
    private final CheckoutPresenter2 presenter;

    private PaymentErrorFunc(final CheckoutPresenter2 instance) {
        presenter = instance;
    }

    public static rx.functions.Func1 of(final CheckoutPresenter2 instance) {
        return new PaymentErrorFunc(instance);
    }

    @Override public Object call(final Object input) {
        // Input that is not an ApiResponse fails the cast.
        return presenter.loadStoreSession((ApiResponse) input);
    }
}
