/*
 * An Action0 that, when called, makes a related modifier plural view holder refresh its enabled
 * state. It does this for the one modifier list item captured when the action was created, so a
 * new action is needed for each item the holder shows.
 */
package com.mirotra.customer.core.store.adapter;

import com.mirotra.customer.core.store.modifier.ModifierListItem;

final class ActionCallback implements rx.functions.Action0 {
    private final ModifiersAdapter.RelatedModifierPluralViewHolder holder;
    private final ModifierListItem item;

    private ActionCallback(ModifiersAdapter.RelatedModifierPluralViewHolder relatedModifierPluralViewHolder, ModifierListItem modifierListItem) {
        this.holder = relatedModifierPluralViewHolder;
        this.item = modifierListItem;
    }

    public static rx.functions.Action0 create(ModifiersAdapter.RelatedModifierPluralViewHolder relatedModifierPluralViewHolder, ModifierListItem modifierListItem) {
        return new ActionCallback(relatedModifierPluralViewHolder, modifierListItem);
    }

    @Override
    public void call() {
        this.holder.refreshEnabled(this.item);
    }
}
