/*
 * Wraps a subscriber so that each OrderDto passed to the resulting Action1 is handed to
 * OrderRepository.sendOrderTo on the captured repository instance.
 */
package com.mirotra.customer.core.order.callbacks;

import com.mirotra.customer.core.order.dto.OrderDto;

import rx.Subscriber;

final class OrderAction implements rx.functions.Action1 {
    private final OrderRepository owner;
    private final Subscriber subscriber;

    private OrderAction(OrderRepository owner, Subscriber subscriber) {
        this.owner = owner;
        this.subscriber = subscriber;
    }

    public static rx.functions.Action1 lambdaFactory$(OrderRepository owner, Subscriber subscriber) {
        return new OrderAction(owner, subscriber);
    }

    @Override
    public void call(Object order) {
        // The subscriber goes first, then the cast order; a value that is not an OrderDto throws
        // ClassCastException.
        this.owner.sendOrderTo(this.subscriber, (OrderDto) order);
    }
}
