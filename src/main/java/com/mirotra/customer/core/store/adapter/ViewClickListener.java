/*
 * A click listener that calls the static CommonModifierViewHolder.toggleSelected with the captured
 * modifier list item and the tapped view; it keeps no holder instance.
 */
package com.mirotra.customer.core.store.adapter;

import android.view.View;

import com.mirotra.customer.core.store.modifier.ModifierListItem;

final class ViewClickListener implements View.OnClickListener {
    private final ModifierListItem item;

    private ViewClickListener(ModifierListItem modifierListItem) {
        this.item = modifierListItem;
    }

    public static View.OnClickListener create(ModifierListItem modifierListItem) {
        return new ViewClickListener(modifierListItem);
    }

    @Override
    public void onClick(View view) {
        ModifiersAdapter.CommonModifierViewHolder.toggleSelected(this.item, view);
    }
}
