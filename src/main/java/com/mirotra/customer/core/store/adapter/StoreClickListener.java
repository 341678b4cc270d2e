/*
 * Click listener tied to one store row and the StoreListItem bound to it. A click passes that item
 * and the view to the holder's onStoreClicked, which opens that store's menu. bindItem creates a
 * new one on every bind.
 */
package com.mirotra.customer.core.store.adapter;

import android.view.View;

final class StoreClickListener implements View.OnClickListener {

    private final StoreListAdapter.StoreViewHolder holder;
    private final StoreListAdapter.StoreListItem item;

    /**
     * The constructor is private, so instances come only from create.
     */
    private StoreClickListener(StoreListAdapter.StoreViewHolder holder, StoreListAdapter.StoreListItem item) {
        this.holder = holder;
        this.item = item;
    }

    public static View.OnClickListener create(StoreListAdapter.StoreViewHolder holder, StoreListAdapter.StoreListItem item) {
        return new StoreClickListener(holder, item);
    }

    @Override
    public void onClick(View v) {
        holder.onStoreClicked(item, v);
    }
}
