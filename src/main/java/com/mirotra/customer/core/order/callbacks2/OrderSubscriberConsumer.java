/*
 * Action1 that, on each emitted OrderDto, calls onSubmitted on the held presenter with the
 * OrderCheckout and Subscriber fixed at creation, so each result is paired with the checkout and
 * subscriber that were current when the consumer was built.
 */
package com.mirotra.customer.core.order.callbacks2;

import com.mirotra.customer.core.order.dto.OrderDto;
import com.mirotra.customer.core.order.checkout.OrderCheckout;

import rx.Subscriber;

/**
 * Captures the presenter, an OrderCheckout and an Subscriber, then calls onSubmitted with all three and
 * the emitted OrderDto.
 */
final class OrderSubscriberConsumer implements rx.functions.Action1 {

    private OrderSubscriberConsumer(CheckoutPresenter2 instance, OrderCheckout info, Subscriber subscriber) {
        this.instance = instance;
        this.info = info;
        this.subscriber = subscriber;
    }

    private final CheckoutPresenter2 instance;
    private final OrderCheckout info;
    private final Subscriber subscriber;

    public static rx.functions.Action1 create(CheckoutPresenter2 instance, OrderCheckout info, Subscriber subscriber) {
        return new OrderSubscriberConsumer(instance, info, subscriber);
    }

    @Override
    public void call(Object value) {
        // Arguments go in the order checkout, subscriber, order; a value that is not an OrderDto
        // fails the cast before onSubmitted runs.
        instance.onSubmitted(info, subscriber, (OrderDto)value);
    }
}
