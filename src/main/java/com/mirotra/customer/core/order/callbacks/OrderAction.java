package com.mirotra.customer.core.order.callbacks;

import com.mirotra.customer.core.order.dto.OrderDto;

import java.lang.invoke.LambdaForm$Hidden;

import rx.e_2;

/**
 * Action that passes each emitted OrderDto to sendOrderTo with the captured subscriber.
 */
final class OrderAction implements rx.b.b_2 {
    private final OrderRepository owner;
    private final e_2 subscriber;

    private OrderAction(OrderRepository owner, e_2 subscriber) {
        this.owner = owner;
        this.subscriber = subscriber;
    }

    public static rx.b.b_2 lambdaFactory$(OrderRepository owner, e_2 subscriber) {
        return new OrderAction(owner, subscriber);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object order) {
        // Arguments are ordered subscriber first, unlike the other adapters.
        this.owner.sendOrderTo(this.subscriber, (OrderDto) order);
    }
}
