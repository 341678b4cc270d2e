/*
 * Defers validation until subscription, then hands each subscriber, with the order captured at
 * construction, to CheckoutPresenter2.validateOrder.
 */
package com.mirotra.customer.core.order.callbacks2;

import com.mirotra.customer.core.order.checkout.OrderCheckout;

import rx.Subscriber;

final class CheckoutSubscribeAction implements rx.Observable.OnSubscribe {
    private final CheckoutPresenter2 presenter;
    private final OrderCheckout order;

    private CheckoutSubscribeAction(final CheckoutPresenter2 instance, final OrderCheckout order) {
        presenter = instance;
        this.order = order;
    }

    public static rx.Observable.OnSubscribe of(final CheckoutPresenter2 instance, final OrderCheckout order) {
        return new CheckoutSubscribeAction(instance, order);
    }

    @Override public void call(final Object input) {
        // Every subscriber gets the same order, since the field is set once in the constructor.
        presenter.validateOrder(order, (Subscriber) input);
    }
}
