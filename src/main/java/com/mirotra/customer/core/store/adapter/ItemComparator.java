/*
 * A shared Comparator for modifier list items that defers to ModifiersAdapter.compareRelated. The
 * single instance has no fields, so it can be reused anywhere.
 */
package com.mirotra.customer.core.store.adapter;

import com.mirotra.customer.core.store.modifier.ModifierListItem;

import java.util.Comparator;

final class ItemComparator implements Comparator {
    private static final ItemComparator instance = new ItemComparator();

    private ItemComparator() {
    }

    public static Comparator instance() {
        return instance;
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return ModifiersAdapter.compareRelated((ModifierListItem) obj, (ModifierListItem) obj2);
    }
}
