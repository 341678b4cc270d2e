/*
 * Produces an Action1 that hands each OrderDto it receives, together with the captured subscriber,
 * to the static OrderRepository.emitOrder.
 */
package com.mirotra.customer.core.order.callbacks;

import com.mirotra.customer.core.order.dto.OrderDto;

import rx.Subscriber;

final class SubscribeAction implements rx.functions.Action1 {
    private final Subscriber subscriber;

    private SubscribeAction(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static rx.functions.Action1 lambdaFactory$(Subscriber subscriber) {
        return new SubscribeAction(subscriber);
    }

    @Override
    public void call(Object order) {
        // emitOrder is static, so no repository instance is held.
        OrderRepository.emitOrder(this.subscriber, (OrderDto) order);
    }
}
