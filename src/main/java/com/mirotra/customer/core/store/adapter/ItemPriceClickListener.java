package com.mirotra.customer.core.store.adapter;

import android.view.View;

import com.mirotra.customer.core.store.cart.MenuItem2;

/**
 * Captures the bound MenuItem2 so that a tap on the price opens the item detail.
 */
final class ItemPriceClickListener implements View.OnClickListener {
	private final ItemAdapter.ItemHolder holder;
	private final MenuItem2 item;

	private ItemPriceClickListener(ItemAdapter.ItemHolder holder, MenuItem2 item) {
		this.holder = holder;
		this.item = item;
	}

	public static View.OnClickListener create(ItemAdapter.ItemHolder holder, MenuItem2 item) {
		return new ItemPriceClickListener(holder, item);
	}

	@Override public void onClick(View v) {
		holder.onPriceClicked(item, v);
	}
}
