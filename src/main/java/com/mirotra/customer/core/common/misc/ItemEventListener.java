/*
 * Callbacks reporting an item removed, added or changed at a position.
 */
package com.mirotra.customer.core.common.misc;

public interface ItemEventListener {
    void onItemRemoved(int position);
    void onItemAdded(int position);
    void onItemChanged(int position);
}
