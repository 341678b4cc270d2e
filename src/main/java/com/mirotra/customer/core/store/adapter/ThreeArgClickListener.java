/*
 * A click listener for a group view holder that sends each tap to onItemClicked. It passes the
 * modifier item and the list item captured at creation, plus the tapped view. Both items are fixed
 * when the listener is made, so a holder showing different data needs a new listener.
 */
package com.mirotra.customer.core.store.adapter;

import android.view.View;

import com.mirotra.customer.core.store.cart.ModifierItem;
import com.mirotra.customer.core.store.modifier.ModifierListItem;

final class ThreeArgClickListener implements View.OnClickListener {
    private final ModifiersAdapter.GroupViewHolder holder;
    private final ModifierItem modifierItem;
    private final ModifierListItem listItem;

    private ThreeArgClickListener(ModifiersAdapter.GroupViewHolder groupViewHolder, ModifierItem modifierItem, ModifierListItem modifierListItem) {
        this.holder = groupViewHolder;
        this.modifierItem = modifierItem;
        this.listItem = modifierListItem;
    }

    public static View.OnClickListener create(ModifiersAdapter.GroupViewHolder groupViewHolder, ModifierItem modifierItem, ModifierListItem modifierListItem) {
        return new ThreeArgClickListener(groupViewHolder, modifierItem, modifierListItem);
    }

    @Override
    public void onClick(View view) {
        this.holder.onItemClicked(this.modifierItem, this.listItem, view);
    }
}
