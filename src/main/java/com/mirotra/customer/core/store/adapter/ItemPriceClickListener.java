package com.mirotra.customer.core.store.adapter;

import android.view.View;

import com.mirotra.customer.core.store.cart.CartItem;

/**
 * Captures the bound CartItem so that a tap on the price opens the item detail.
 */
final class ItemPriceClickListener implements View.OnClickListener {
	private final ItemAdapter.ItemHolder holder;
	private final CartItem item;

	private ItemPriceClickListener(ItemAdapter.ItemHolder holder, CartItem item) {
		this.holder = holder;
		this.item = item;
	}

	public static View.OnClickListener create(ItemAdapter.ItemHolder holder, CartItem item) {
		return new ItemPriceClickListener(holder, item);
	}

	@Override public void onClick(View v) {
		holder.onPriceClicked(item, v);
	}
}
