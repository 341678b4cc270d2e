package com.mirotra.customer.core.order.callbacks2;

import com.mirotra.customer.core.order.checkout.OrderCheckout;

import rx.Subscriber;

/**
 * OnSubscribe action that runs the presenter's refresh step for its order with the incoming
 * subscriber.
 */
final class CheckoutRefreshAction implements rx.Observable.OnSubscribe {
    private final OrderCheckoutPresenter presenter;
    private final OrderCheckout order;

    private CheckoutRefreshAction(final OrderCheckoutPresenter instance, final OrderCheckout order) {
        presenter = instance;
        this.order = order;
    }

    public static rx.Observable.OnSubscribe of(final OrderCheckoutPresenter instance, final OrderCheckout order) {
        return new CheckoutRefreshAction(instance, order);
    }

    @Override public void call(final Object input) {
        OrderCheckoutPresenter.access$7400(presenter, order, (Subscriber) input);
    }
}
