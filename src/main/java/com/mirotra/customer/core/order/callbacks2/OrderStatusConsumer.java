package com.mirotra.customer.core.order.callbacks2;

import com.mirotra.customer.core.order.dto.OrderDetails;

import rx.Subscriber;

/**
 * Forwards each OrderDetails to emitOrderLoaded together with the Subscriber captured at creation.
 */
final class OrderStatusConsumer implements rx.functions.Action1 {

    private OrderStatusConsumer(Subscriber instance) {
        this.instance = instance;
    }

    private final Subscriber instance;

    public static rx.functions.Action1 create(Subscriber instance) {
        return new OrderStatusConsumer(instance);
    }

    @Override
    public void call(Object value) {
        // The value must be an OrderDetails, or the cast throws ClassCastException.
        CheckoutPresenter2.emitOrderLoaded(instance, (OrderDetails)value);
    }
}
