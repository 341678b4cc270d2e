/*
 * Click listener that forwards each click and its view to the points view holder's own onClick in
 * the history adapter. It is constructed only through create.
 */
package com.mirotra.customer.core.order.adapter;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {
    private final OrderHistoryAdapter.PointsViewHolder holder;

    private ItemClickListener(OrderHistoryAdapter.PointsViewHolder holder) {
        this.holder = holder;
    }

    public static View.OnClickListener create(OrderHistoryAdapter.PointsViewHolder holder) {
        return new ItemClickListener(holder);
    }

    @Override
    public void onClick(View view) {
        holder.onClick(view);
    }
}
