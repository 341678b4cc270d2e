package com.mirotra.customer.core.order.callbacks2;

import com.mirotra.customer.core.order.checkout.OrderCheckout;

import rx.Subscriber;

/**
 * OnSubscribe action that starts the checkout work for its order with the incoming subscriber.
 */
final class CheckoutSubscribeAction implements rx.Observable.OnSubscribe {
    private final OrderCheckoutPresenter presenter;
    private final OrderCheckout order;

    private CheckoutSubscribeAction(final OrderCheckoutPresenter instance, final OrderCheckout order) {
        presenter = instance;
        this.order = order;
    }

    public static rx.Observable.OnSubscribe of(final OrderCheckoutPresenter instance, final OrderCheckout order) {
        return new CheckoutSubscribeAction(instance, order);
    }

    @Override public void call(final Object input) {
        OrderCheckoutPresenter.access$4500(presenter, order, (Subscriber) input);
    }
}
