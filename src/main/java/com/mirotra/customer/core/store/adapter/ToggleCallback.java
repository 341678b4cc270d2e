/*
 * An Action1 that passes each Boolean it receives to the group holder's setSelectedState, paired
 * with the modifier item captured at creation. A non-Boolean argument throws ClassCastException.
 */
package com.mirotra.customer.core.store.adapter;

import com.mirotra.customer.core.store.cart.ModifierItem;

final class ToggleCallback implements rx.functions.Action1 {
    private final ModifiersAdapter.GroupViewHolder holder;
    private final ModifierItem modifierItem;

    private ToggleCallback(ModifiersAdapter.GroupViewHolder groupViewHolder, ModifierItem modifierItem) {
        this.holder = groupViewHolder;
        this.modifierItem = modifierItem;
    }

    public static rx.functions.Action1 create(ModifiersAdapter.GroupViewHolder groupViewHolder, ModifierItem modifierItem) {
        return new ToggleCallback(groupViewHolder, modifierItem);
    }

    @Override
    public void call(Object obj) {
        this.holder.setSelectedState(this.modifierItem, (Boolean) obj);
    }
}
