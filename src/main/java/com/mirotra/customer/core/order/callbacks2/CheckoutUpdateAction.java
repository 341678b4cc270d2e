package com.mirotra.customer.core.order.callbacks2;

import com.mirotra.customer.core.order.checkout.OrderCheckout;

import rx.Subscriber;

/**
 * OnSubscribe action that runs the presenter's update step for its order with the incoming
 * subscriber.
 */
final class CheckoutUpdateAction implements rx.Observable.OnSubscribe {
    private final OrderCheckoutPresenter presenter;
    private final OrderCheckout order;

    private CheckoutUpdateAction(final OrderCheckoutPresenter instance, final OrderCheckout order) {
        presenter = instance;
        this.order = order;
    }

    public static rx.Observable.OnSubscribe of(final OrderCheckoutPresenter instance, final OrderCheckout order) {
        return new CheckoutUpdateAction(instance, order);
    }

    @Override public void call(final Object input) {
        OrderCheckoutPresenter.access$6800(presenter, order, (Subscriber) input);
    }
}
