/*
 * Rx no-argument action bound to a modifier holder and one item. Each time it is called it runs
 * the holder's refreshEnabled for that item; the holder and item are fixed at creation.
 */
package com.mirotra.customer.core.store.adapter;

import com.mirotra.customer.core.store.modifier.ModifierListItem;

final class EmptyActionHandler implements rx.functions.Action0 {
	private final ModifiersAdapter.RelatedModifierViewHolder owner;
	private final ModifierListItem item;

	private EmptyActionHandler(ModifiersAdapter.RelatedModifierViewHolder owner, ModifierListItem item) {
		this.owner = owner;
		this.item = item;
	}

	public static rx.functions.Action0 create(ModifiersAdapter.RelatedModifierViewHolder owner, ModifierListItem item) {
		return new EmptyActionHandler(owner, item);
	}

	@Override
	public void call() {
		owner.refreshEnabled(item);
	}
}
