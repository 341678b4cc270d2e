package com.mirotra.customer.core.store.adapter;

/**
 * Forwards each emitted value to setSelectedState; values must be Booleans or the cast
 * fails.
 */
final class BooleanActionHandler implements rx.functions.Action1 {
	private final ModifiersAdapter.RelatedModifierViewHolder owner;

	private BooleanActionHandler(ModifiersAdapter.RelatedModifierViewHolder owner) {
		this.owner = owner;
	}

	public static rx.functions.Action1 create(ModifiersAdapter.RelatedModifierViewHolder owner) {
		return new BooleanActionHandler(owner);
	}

	@Override
	public void call(Object o) {
		owner.setSelectedState((Boolean) o);
	}
}
