/*
 * Rx error action bound to one OrderView. It casts the incoming Object to Throwable and passes
 * both to the static CheckoutFragment.onError, so no fragment instance is needed.
 */
package com.mirotra.customer.core.order.details;

import com.mirotra.customer.core.order.callbacks2.OrderView;

import rx.functions.Action1;

final class OrderLoadErrorAction1 implements Action1 {
    private final OrderView orderView;

    private OrderLoadErrorAction1(OrderView orderView) {
        this.orderView = orderView;
    }

    public static Action1 create(OrderView orderView) {
        return new OrderLoadErrorAction1(orderView);
    }

    @Override
    public void call(Object throwable) {
        CheckoutFragment.onError(this.orderView, (Throwable) throwable);
    }
}
