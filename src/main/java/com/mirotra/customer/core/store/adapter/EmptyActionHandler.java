package com.mirotra.customer.core.store.adapter;

import com.mirotra.customer.core.store.modifier.ModifierListItem;

/**
 * Calls refreshEnabled for the captured item whenever the action fires.
 */
final class EmptyActionHandler implements rx.b.a_2 {
	private final ModifiersAdapter.RelatedModifierViewHolder owner;
	private final ModifierListItem item;

	private EmptyActionHandler(ModifiersAdapter.RelatedModifierViewHolder owner, ModifierListItem item) {
		this.owner = owner;
		this.item = item;
	}

	public static rx.b.a_2 create(ModifiersAdapter.RelatedModifierViewHolder owner, ModifierListItem item) {
		return new EmptyActionHandler(owner, item);
	}

	@Override
	public void a() {
		owner.refreshEnabled(item);
	}
}
