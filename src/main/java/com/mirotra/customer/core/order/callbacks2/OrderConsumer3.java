/*
 * Action1 that passes each emitted OrderDto to onOrderUpdated on the held presenter; it differs
 * from OrderConsumer2 only in that target method.
 */
package com.mirotra.customer.core.order.callbacks2;

import com.mirotra.customer.core.order.dto.OrderDto;

final class OrderConsumer3 implements rx.functions.Action1 {

    private OrderConsumer3(CheckoutPresenter2 instance) {
        this.instance = instance;
    }

    private final CheckoutPresenter2 instance;

    public static rx.functions.Action1 create(CheckoutPresenter2 instance) {
        return new OrderConsumer3(instance);
    }

    @Override
    public void call(Object value) {
        // A null value passes the cast and reaches onOrderUpdated as null.
        instance.onOrderUpdated((OrderDto)value);
    }
}
