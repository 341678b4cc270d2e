/*
 * On each subscription, passes the order captured at construction and the new subscriber to
 * CheckoutPresenter2.fetchStoreState, which decides what that subscriber receives.
 */
package com.mirotra.customer.core.order.callbacks2;

import com.mirotra.customer.core.order.checkout.OrderCheckout;

import rx.Subscriber;

final class CheckoutRefreshAction implements rx.Observable.OnSubscribe {
    private final CheckoutPresenter2 presenter;
    private final OrderCheckout order;

    private CheckoutRefreshAction(final CheckoutPresenter2 instance, final OrderCheckout order) {
        presenter = instance;
        this.order = order;
    }

    public static rx.Observable.OnSubscribe of(final CheckoutPresenter2 instance, final OrderCheckout order) {
        return new CheckoutRefreshAction(instance, order);
    }

    @Override public void call(final Object input) {
        // The cast is needed because the raw OnSubscribe type hands call an Object.
        presenter.fetchStoreState(order, (Subscriber) input);
    }
}
