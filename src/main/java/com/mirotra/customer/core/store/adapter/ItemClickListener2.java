/*
 * A click listener that sends each tap to the item holder's onItemClicked, with the menu item
 * bound at creation and the tapped view. The item is fixed, so a new listener is made for each
 * item the holder displays.
 */
package com.mirotra.customer.core.store.adapter;

import android.view.View;

import com.mirotra.customer.core.store.cart.MenuItem2;

final class ItemClickListener2 implements View.OnClickListener {
    private final ItemAdapter.ItemHolder holder;
    private final MenuItem2 item;

    private ItemClickListener2(ItemAdapter.ItemHolder itemHolder, MenuItem2 menuItem2) {
        this.holder = itemHolder;
        this.item = menuItem2;
    }

    public static View.OnClickListener create(ItemAdapter.ItemHolder itemHolder, MenuItem2 menuItem2) {
        return new ItemClickListener2(itemHolder, menuItem2);
    }

    @Override
    public void onClick(View view) {
        this.holder.onItemClicked(this.item, view);
    }
}
