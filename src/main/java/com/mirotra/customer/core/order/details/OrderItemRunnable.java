/*
 * Holds a CheckoutFragment and one OrderCheckout, so running it calls onReceiptAnimationEnd with
 * that checkout; the private constructor means create builds a new instance for each checkout.
 */
package com.mirotra.customer.core.order.details;

import com.mirotra.customer.core.order.checkout.OrderCheckout;

final class OrderItemRunnable implements Runnable {
    private final CheckoutFragment fragment;
    private final OrderCheckout orderCheckout;

    private OrderItemRunnable(CheckoutFragment checkoutFragment, OrderCheckout orderCheckout) {
        this.fragment = checkoutFragment;
        this.orderCheckout = orderCheckout;
    }

    public static Runnable create(CheckoutFragment checkoutFragment, OrderCheckout orderCheckout) {
        return new OrderItemRunnable(checkoutFragment, orderCheckout);
    }

    @Override
    public void run() {
        this.fragment.onReceiptAnimationEnd(this.orderCheckout);
    }
}
