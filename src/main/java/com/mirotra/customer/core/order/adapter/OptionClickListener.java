/*
 * Click listener that forwards each click and its view to the order-status view holder's own
 * onClick in the history adapter. It is constructed only through create.
 */
package com.mirotra.customer.core.order.adapter;

import android.view.View;

final class OptionClickListener implements View.OnClickListener {
    private final OrderHistoryAdapter.OrderStatusViewHolder holder;

    private OptionClickListener(OrderHistoryAdapter.OrderStatusViewHolder holder) {
        this.holder = holder;
    }

    public static View.OnClickListener create(OrderHistoryAdapter.OrderStatusViewHolder holder) {
        return new OptionClickListener(holder);
    }

    @Override
    public void onClick(View view) {
        holder.onClick(view);
    }
}
