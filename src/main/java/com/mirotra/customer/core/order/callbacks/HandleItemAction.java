/*
 * Provides an Action1 that calls OrderRepository.performCheckout for each OrderDto it receives.
 * The call passes the OrderDto, tag and subscriber captured earlier, so every emitted order
 * reaches performCheckout with that fixed context.
 */
package com.mirotra.customer.core.order.callbacks;

import com.mirotra.customer.core.order.dto.OrderDto;

import rx.Subscriber;

final class HandleItemAction implements rx.functions.Action1 {
    private final Subscriber subscriber;
    private final String tag;
    private final OrderRepository owner;
    private final OrderDto response;

    private HandleItemAction(OrderRepository owner, OrderDto response, String tag, Subscriber subscriber) {
        this.subscriber = subscriber;
        this.tag = tag;
        this.owner = owner;
        this.response = response;
    }

    public static rx.functions.Action1 lambdaFactory$(OrderRepository owner, OrderDto response, String tag, Subscriber subscriber) {
        return new HandleItemAction(owner, response, tag, subscriber);
    }

    @Override
    public void call(Object order) {
        // The captured response and the emitted order are separate values; the emitted one goes
        // last, after being cast to OrderDto.
        this.owner.performCheckout(this.response, this.tag, this.subscriber, (OrderDto) order);
    }
}
