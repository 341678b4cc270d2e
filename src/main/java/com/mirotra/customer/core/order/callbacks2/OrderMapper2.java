package com.mirotra.customer.core.order.callbacks2;

import com.mirotra.customer.core.order.dto.OrderDto;

/**
 * Maps each OrderDto to the result of fetchPaymentCheck for the held presenter.
 */
final class OrderMapper2 implements rx.functions.Func1 {

    private OrderMapper2(CheckoutPresenter2 instance) {
        this.instance = instance;
    }

    private final CheckoutPresenter2 instance;

    public static rx.functions.Func1 create(CheckoutPresenter2 instance) {
        return new OrderMapper2(instance);
    }

    @Override
    public Object call(Object value) {
        // The value must be an OrderDto, or the cast throws ClassCastException.
        return instance.fetchPaymentCheck((OrderDto)value);
    }
}
