package com.mirotra.customer.core.store.adapter;

import android.view.View;

import com.mirotra.customer.core.store.cart.MenuItem2;

/**
 * Captures the MenuItem2 at bind time so that a tap on the description opens that same item.
 */
final class ItemDescriptionClickListener implements View.OnClickListener {
	private final ItemAdapter.ItemHolder holder;
	private final MenuItem2 item;

	private ItemDescriptionClickListener(ItemAdapter.ItemHolder holder, MenuItem2 item) {
		this.holder = holder;
		this.item = item;
	}

	public static View.OnClickListener create(ItemAdapter.ItemHolder holder, MenuItem2 item) {
		return new ItemDescriptionClickListener(holder, item);
	}

	@Override public void onClick(View v) {
		holder.onDescriptionClicked(item, v);
	}
}
