package com.mirotra.customer.core.order.callbacks2;

import com.mirotra.customer.core.base.request.ApiResponse;

/**
 * Maps an ApiResponse through the presenter's payment error step and returns its result.
 */
final class PaymentErrorFunc implements rx.functions.Func1 {
    private final OrderCheckoutPresenter presenter;

    private PaymentErrorFunc(final OrderCheckoutPresenter instance) {
        presenter = instance;
    }

    public static rx.functions.Func1 of(final OrderCheckoutPresenter instance) {
        return new PaymentErrorFunc(instance);
    }

    @Override public Object call(final Object input) {
        return OrderCheckoutPresenter.access$3000(presenter, (ApiResponse) input);
    }
}
