/*
 * The private constructor and the create factory keep instances behind the View.OnClickListener
 * type. The holder and item are fixed per instance, and the clicked view reaches onItemClicked
 * unchanged.
 */
package com.mirotra.customer.core.store.adapter;

import android.view.View;

import com.mirotra.customer.core.store.modifier.ModifierListItem;

/**
 * Forwards a click to onItemClicked of its holder with the captured item.
 */
final class SectionClickListener implements View.OnClickListener {
	private final ModifiersAdapter.RelatedModifierViewHolder owner;
	private final ModifierListItem item;

	private SectionClickListener(ModifiersAdapter.RelatedModifierViewHolder owner, ModifierListItem item) {
		this.owner = owner;
		this.item = item;
	}

	public static View.OnClickListener create(ModifiersAdapter.RelatedModifierViewHolder owner, ModifierListItem item) {
		return new SectionClickListener(owner, item);
	}

	@Override
	public void onClick(View v) {
		owner.onItemClicked(item, v);
	}
}
