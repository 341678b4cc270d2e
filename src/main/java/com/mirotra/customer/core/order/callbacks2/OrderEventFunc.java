/*
 * Maps each OrderDto to whatever CheckoutPresenter2.fetchPaymentCheck returns for it, so the
 * mapped stream carries that result instead of the order.
 */
package com.mirotra.customer.core.order.callbacks2;

import com.mirotra.customer.core.order.dto.OrderDto;

final class OrderEventFunc implements rx.functions.Func1 {
    private final CheckoutPresenter2 presenter;

    private OrderEventFunc(final CheckoutPresenter2 instance) {
        presenter = instance;
    }

    public static rx.functions.Func1 of(final CheckoutPresenter2 instance) {
        return new OrderEventFunc(instance);
    }

    @Override public Object call(final Object input) {
        return presenter.fetchPaymentCheck((OrderDto) input);
    }
}
