/*
 * Click listener that hands every click and its view to the payment-type holder's
 * onPaymentTypeClick. It is built only through the static create method.
 */
package com.mirotra.customer.core.order.adapter;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
    private final OrderAdapter.PaymentTypeHolder holder;

    private ConfirmClickListener(OrderAdapter.PaymentTypeHolder holder) {
        this.holder = holder;
    }

    public static View.OnClickListener create(OrderAdapter.PaymentTypeHolder holder) {
        return new ConfirmClickListener(holder);
    }

    @Override
    public void onClick(View view) {
        holder.onPaymentTypeClick(view);
    }
}
