/*
 * Action1 that, when a DialogInterface is emitted, calls confirmOrder on the held presenter with
 * the OrderDto captured at creation.
 */
package com.mirotra.customer.core.order.callbacks2;

import android.content.DialogInterface;

import com.mirotra.customer.core.order.dto.OrderDto;

final class OrderDialogConsumer implements rx.functions.Action1 {

    private OrderDialogConsumer(CheckoutPresenter2 instance, OrderDto item) {
        this.instance = instance;
        this.item = item;
    }

    private final CheckoutPresenter2 instance;
    private final OrderDto item;

    public static rx.functions.Action1 create(CheckoutPresenter2 instance, OrderDto item) {
        return new OrderDialogConsumer(instance, item);
    }

    @Override
    public void call(Object value) {
        // Because the order is fixed when the consumer is built, every emission confirms that same
        // order with whatever dialog arrives.
        instance.confirmOrder(item, (DialogInterface)value);
    }
}
