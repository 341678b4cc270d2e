/*
 * Click listener that ties one plural modifier holder to one item. create returns it as a plain
 * View.OnClickListener, and each click calls the holder's onAddClicked with that item and the
 * clicked view.
 */
package com.mirotra.customer.core.store.adapter;

import android.view.View;

import com.mirotra.customer.core.store.modifier.ModifierListItem;

final class CategoryClickListener implements View.OnClickListener {
	private final ModifiersAdapter.RelatedModifierPluralViewHolder owner;
	private final ModifierListItem item;

	private CategoryClickListener(ModifiersAdapter.RelatedModifierPluralViewHolder owner, ModifierListItem item) {
		this.owner = owner;
		this.item = item;
	}

	public static View.OnClickListener create(ModifiersAdapter.RelatedModifierPluralViewHolder owner, ModifierListItem item) {
		return new CategoryClickListener(owner, item);
	}

	@Override
	public void onClick(View v) {
		owner.onAddClicked(item, v);
	}
}
