/*
 * Binds one OrderCheckout to a click listener, so a click on the view calls
 * CheckoutFragment.onPayReceiptClicked with that checkout and the clicked view; each checkout
 * needs its own listener from create.
 */
package com.mirotra.customer.core.order.details;

import android.view.View;

import com.mirotra.customer.core.order.checkout.OrderCheckout;

final class OrderItemClickListener implements View.OnClickListener {
    private final CheckoutFragment fragment;
    private final OrderCheckout orderCheckout;

    private OrderItemClickListener(CheckoutFragment checkoutFragment, OrderCheckout orderCheckout) {
        this.fragment = checkoutFragment;
        this.orderCheckout = orderCheckout;
    }

    public static View.OnClickListener create(CheckoutFragment checkoutFragment, OrderCheckout orderCheckout) {
        return new OrderItemClickListener(checkoutFragment, orderCheckout);
    }

    @Override
    public void onClick(View view) {
        this.fragment.onPayReceiptClicked(this.orderCheckout, view);
    }
}
