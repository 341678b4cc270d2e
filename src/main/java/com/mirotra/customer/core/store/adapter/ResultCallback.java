package com.mirotra.customer.core.store.adapter;

import com.mirotra.customer.core.store.fetch.model.Image;

/**
 * Callback that passes a loaded Image to the item holder it was created for.
 */
final class ResultCallback implements rx.b.b_2 {
    private final MenuItemsAdapter.ItemHolder holder;

    private ResultCallback(MenuItemsAdapter.ItemHolder itemHolder) {
        this.holder = itemHolder;
    }

    public static rx.b.b_2 create(MenuItemsAdapter.ItemHolder itemHolder) {
        return new ResultCallback(itemHolder);
    }

    @Override
    public void call(Object obj) {
        // The cast throws ClassCastException if anything other than an Image is emitted.
        MenuItemsAdapter.ItemHolder.access$2800(this.holder, (Image) obj);
    }
}
