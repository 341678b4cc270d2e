/*
 * A shared Comparator for modifier list items that defers to ModifiersAdapter.compareModifiers.
 * The single instance has no fields, so it can be reused anywhere.
 */
package com.mirotra.customer.core.store.adapter;

import com.mirotra.customer.core.store.modifier.ModifierListItem;

import java.util.Comparator;

final class ItemOrderComparator implements Comparator {
    private static final ItemOrderComparator instance = new ItemOrderComparator();

    private ItemOrderComparator() {
    }

    public static Comparator instance() {
        return instance;
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return ModifiersAdapter.compareModifiers((ModifierListItem) obj, (ModifierListItem) obj2);
    }
}
