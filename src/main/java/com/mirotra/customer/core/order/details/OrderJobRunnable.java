/*
 * Runnable form of CheckoutFragment.onPaymentAnimationEnd for a single Order fixed at creation;
 * running it more than once repeats the call with the same order.
 */
package com.mirotra.customer.core.order.details;

import com.mirotra.customer.core.order.checkout.Order;

final class OrderJobRunnable implements Runnable {
    private final CheckoutFragment fragment;
    private final Order order;

    private OrderJobRunnable(CheckoutFragment checkoutFragment, Order order) {
        this.fragment = checkoutFragment;
        this.order = order;
    }

    public static Runnable create(CheckoutFragment checkoutFragment, Order order) {
        return new OrderJobRunnable(checkoutFragment, order);
    }

    @Override
    public void run() {
        this.fragment.onPaymentAnimationEnd(this.order);
    }
}
