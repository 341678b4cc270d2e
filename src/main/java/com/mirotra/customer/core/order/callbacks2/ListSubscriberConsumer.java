package com.mirotra.customer.core.order.callbacks2;

import com.mirotra.customer.core.order.checkout.OrderCheckout;

import java.util.List;

import rx.e_2;

/**
 * Passes each List to emitValidation with both the captured e_2 and the OrderCheckout.
 */
final class ListSubscriberConsumer implements rx.b.b_2 {

    private ListSubscriberConsumer(e_2 instance, OrderCheckout info) {
        this.instance = instance;
        this.info = info;
    }

    private final e_2 instance;
    private final OrderCheckout info;

    public static rx.b.b_2 create(e_2 instance, OrderCheckout info) {
        return new ListSubscriberConsumer(instance, info);
    }

    @Override
    public void call(Object value) {
        // The List cast is raw, so element types are not checked here.
        CheckoutPresenter2.emitValidation(instance, info, (List)value);
    }
}
