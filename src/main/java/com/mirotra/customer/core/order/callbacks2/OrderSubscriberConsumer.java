package com.mirotra.customer.core.order.callbacks2;

import com.mirotra.customer.core.order.dto.OrderDto;
import com.mirotra.customer.core.order.checkout.OrderCheckout;

import rx.e_2;

/**
 * Captures the presenter, an OrderCheckout and an e_2, then calls onSubmitted with all three and
 * the emitted OrderDto.
 */
final class OrderSubscriberConsumer implements rx.b.b_2 {

    private OrderSubscriberConsumer(CheckoutPresenter2 instance, OrderCheckout info, e_2 subscriber) {
        this.instance = instance;
        this.info = info;
        this.subscriber = subscriber;
    }

    private final CheckoutPresenter2 instance;
    private final OrderCheckout info;
    private final e_2 subscriber;

    public static rx.b.b_2 create(CheckoutPresenter2 instance, OrderCheckout info, e_2 subscriber) {
        return new OrderSubscriberConsumer(instance, info, subscriber);
    }

    @Override
    public void call(Object value) {
        // The order of arguments must match onSubmitted: instance, info, subscriber, then the
        // OrderDto.
        CheckoutPresenter2.onSubmitted(instance, info, subscriber, (OrderDto)value);
    }
}
