/*
 * Pairs a CheckoutFragment with one Order, so a click calls onPayPaymentClicked with that order
 * and the clicked view and the handler gets the order tied to that view.
 */
package com.mirotra.customer.core.order.details;

import android.view.View;

import com.mirotra.customer.core.order.checkout.Order;

final class OrderJobClickListener implements View.OnClickListener {
    private final CheckoutFragment fragment;
    private final Order order;

    private OrderJobClickListener(CheckoutFragment checkoutFragment, Order order) {
        this.fragment = checkoutFragment;
        this.order = order;
    }

    public static View.OnClickListener create(CheckoutFragment checkoutFragment, Order order) {
        return new OrderJobClickListener(checkoutFragment, order);
    }

    @Override
    public void onClick(View view) {
        this.fragment.onPayPaymentClicked(this.order, view);
    }
}
