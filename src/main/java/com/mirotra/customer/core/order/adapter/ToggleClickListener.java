/*
 * Click listener that hands every click and its view to the order-type holder's onOrderTypeClick.
 * It is built only through the static create method.
 */
package com.mirotra.customer.core.order.adapter;

import android.view.View;

final class ToggleClickListener implements View.OnClickListener {
    private final OrderAdapter.OrderTypeHolder holder;

    private ToggleClickListener(OrderAdapter.OrderTypeHolder holder) {
        this.holder = holder;
    }

    public static View.OnClickListener create(OrderAdapter.OrderTypeHolder holder) {
        return new ToggleClickListener(holder);
    }

    @Override
    public void onClick(View view) {
        holder.onOrderTypeClick(view);
    }
}
