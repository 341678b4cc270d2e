/*
 * Each subscription calls CheckoutPresenter2.submitToServer with the order captured by of() and
 * that subscriber, so subscribing twice calls it twice.
 */
package com.mirotra.customer.core.order.callbacks2;

import com.mirotra.customer.core.order.checkout.OrderCheckout;

import rx.Subscriber;

final class CheckoutUpdateAction implements rx.Observable.OnSubscribe {
    private final CheckoutPresenter2 presenter;
    private final OrderCheckout order;

    private CheckoutUpdateAction(final CheckoutPresenter2 instance, final OrderCheckout order) {
        presenter = instance;
        this.order = order;
    }

    public static rx.Observable.OnSubscribe of(final CheckoutPresenter2 instance, final OrderCheckout order) {
        return new CheckoutUpdateAction(instance, order);
    }

    @Override public void call(final Object input) {
        // The raw OnSubscribe type delivers the subscriber as Object, hence the cast.
        presenter.submitToServer(order, (Subscriber) input);
    }
}
