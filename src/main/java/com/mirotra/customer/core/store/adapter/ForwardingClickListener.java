/*
 * Only create makes instances, and it returns them as View.OnClickListener. The holder and item
 * are final, so a holder rebound to another item needs a new listener rather than this one. The
 * clicked view is passed on unchanged.
 */
package com.mirotra.customer.core.store.adapter;

import android.view.View;

import com.mirotra.customer.core.store.modifier.ModifierListItem;

/**
 * Forwards a click to onRemoveClicked of its plural holder with the captured item.
 */
final class ForwardingClickListener implements View.OnClickListener {
	private final ModifiersAdapter.RelatedModifierPluralViewHolder owner;
	private final ModifierListItem item;

	private ForwardingClickListener(ModifiersAdapter.RelatedModifierPluralViewHolder owner, ModifierListItem item) {
		this.owner = owner;
		this.item = item;
	}

	public static View.OnClickListener create(ModifiersAdapter.RelatedModifierPluralViewHolder owner, ModifierListItem item) {
		return new ForwardingClickListener(owner, item);
	}

	@Override
	public void onClick(View v) {
		owner.onRemoveClicked(item, v);
	}
}
