/*
 * Forwards an item image tap to ItemHolder.onImageClicked; it holds no item, so the holder checks
 * its current drawable at tap time.
 */
package com.mirotra.customer.core.store.adapter;

import android.view.View;

final class ItemPhotoClickListener implements View.OnClickListener {
	private final ItemAdapter.ItemHolder holder;

	private ItemPhotoClickListener(ItemAdapter.ItemHolder holder) {
		this.holder = holder;
	}

	public static View.OnClickListener create(ItemAdapter.ItemHolder holder) {
		return new ItemPhotoClickListener(holder);
	}

	@Override public void onClick(View v) {
		holder.onImageClicked(v);
	}
}
