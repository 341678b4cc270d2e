/*
 * A click listener that sends each tap to the common modifier plural holder's onRemoveClicked,
 * with the modifier list item captured at creation and the tapped view. It mirrors
 * ButtonClickListener, which sends taps to onAddClicked instead.
 */
package com.mirotra.customer.core.store.adapter;

import android.view.View;

import com.mirotra.customer.core.store.modifier.ModifierListItem;

final class ButtonClickForwarder implements View.OnClickListener {
    private final ModifiersAdapter.CommonModifierPluralViewHolder holder;
    private final ModifierListItem item;

    private ButtonClickForwarder(ModifiersAdapter.CommonModifierPluralViewHolder commonModifierPluralViewHolder, ModifierListItem modifierListItem) {
        this.holder = commonModifierPluralViewHolder;
        this.item = modifierListItem;
    }

    public static View.OnClickListener create(ModifiersAdapter.CommonModifierPluralViewHolder commonModifierPluralViewHolder, ModifierListItem modifierListItem) {
        return new ButtonClickForwarder(commonModifierPluralViewHolder, modifierListItem);
    }

    @Override
    public void onClick(View view) {
        this.holder.onRemoveClicked(this.item, view);
    }
}
