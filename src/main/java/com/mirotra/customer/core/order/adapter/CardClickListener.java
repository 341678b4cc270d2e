/*
 * Click listener bound to one history row and its store view holder. Each click calls the holder's
 * onItemClick with that stored row and the clicked view. The private constructor leaves create as
 * the only way to build one.
 */
package com.mirotra.customer.core.order.adapter;

import android.view.View;

final class CardClickListener implements View.OnClickListener {
    private final OrderHistoryAdapter.StoreViewHolder storeViewHolder;
    private final OrderHistoryAdapter.Row row;

    private CardClickListener(OrderHistoryAdapter.StoreViewHolder storeViewHolder, OrderHistoryAdapter.Row row) {
        this.storeViewHolder = storeViewHolder;
        this.row = row;
    }

    public static View.OnClickListener create(OrderHistoryAdapter.StoreViewHolder storeViewHolder, OrderHistoryAdapter.Row row) {
        return new CardClickListener(storeViewHolder, row);
    }

    @Override
    public void onClick(View view) {
        storeViewHolder.onItemClick(row, view);
    }
}
