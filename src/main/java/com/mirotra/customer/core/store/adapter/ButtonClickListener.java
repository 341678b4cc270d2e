/*
 * A click listener that sends each tap to the common modifier plural holder's onAddClicked, with
 * the modifier list item captured at creation and the tapped view. It mirrors
 * ButtonClickForwarder, which sends taps to onRemoveClicked instead.
 */
package com.mirotra.customer.core.store.adapter;

import android.view.View;

import com.mirotra.customer.core.store.modifier.ModifierListItem;

final class ButtonClickListener implements View.OnClickListener {
    private final ModifiersAdapter.CommonModifierPluralViewHolder holder;
    private final ModifierListItem item;

    private ButtonClickListener(ModifiersAdapter.CommonModifierPluralViewHolder commonModifierPluralViewHolder, ModifierListItem modifierListItem) {
        this.holder = commonModifierPluralViewHolder;
        this.item = modifierListItem;
    }

    public static View.OnClickListener create(ModifiersAdapter.CommonModifierPluralViewHolder commonModifierPluralViewHolder, ModifierListItem modifierListItem) {
        return new ButtonClickListener(commonModifierPluralViewHolder, modifierListItem);
    }

    @Override
    public void onClick(View view) {
        this.holder.onAddClicked(this.item, view);
    }
}
