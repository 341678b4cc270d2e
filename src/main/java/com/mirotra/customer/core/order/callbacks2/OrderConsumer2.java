/*
 * Action1 that passes each emitted OrderDto to onOrderSaved on the held presenter; OrderConsumer3
 * differs only by calling onOrderUpdated.
 */
package com.mirotra.customer.core.order.callbacks2;

import com.mirotra.customer.core.order.dto.OrderDto;

final class OrderConsumer2 implements rx.functions.Action1 {

    private OrderConsumer2(CheckoutPresenter2 instance) {
        this.instance = instance;
    }

    private final CheckoutPresenter2 instance;

    public static rx.functions.Action1 create(CheckoutPresenter2 instance) {
        return new OrderConsumer2(instance);
    }

    @Override
    public void call(Object value) {
        instance.onOrderSaved((OrderDto)value);
    }
}
