/*
 * Click listener on a cart row's clickable area. A click passes the bound OrderItem to
 * notifyRemovalListener, which hands it to the adapter's itemRemovedListener if one is set,
 * without changing the quantity.
 */
package com.mirotra.customer.core.store.adapter;

import android.view.View;

import com.mirotra.customer.core.order.dto.OrderItem;

final class ItemClickListener implements View.OnClickListener {

    private final OrderCartAdapter.ItemViewHolder holder;
    private final OrderItem item;

    /**
     * The constructor is private, so instances come only from create, which bindItem calls on each
     * bind.
     */
    private ItemClickListener(OrderCartAdapter.ItemViewHolder holder, OrderItem item) {
        this.holder = holder;
        this.item = item;
    }

    public static View.OnClickListener create(OrderCartAdapter.ItemViewHolder holder, OrderItem item) {
        return new ItemClickListener(holder, item);
    }

    @Override
    public void onClick(View v) {
        holder.notifyRemovalListener(item, v);
    }
}
