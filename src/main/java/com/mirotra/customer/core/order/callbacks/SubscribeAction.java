package com.mirotra.customer.core.order.callbacks;

import com.mirotra.customer.core.order.dto.OrderDto;

import java.lang.invoke.LambdaForm$Hidden;

import rx.e_2;

/**
 * Action that emits each OrderDto to the captured subscriber through the static emitOrder helper.
 */
final class SubscribeAction implements rx.b.b_2 {
    private final e_2 subscriber;

    private SubscribeAction(e_2 subscriber) {
        this.subscriber = subscriber;
    }

    public static rx.b.b_2 lambdaFactory$(e_2 subscriber) {
        return new SubscribeAction(subscriber);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object order) {
        // Static delegation, so no repository is captured.
        OrderRepository.emitOrder(this.subscriber, (OrderDto) order);
    }
}
