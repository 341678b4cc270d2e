/*
 * Records whether an option is selected and, optionally, a count for it.
 */
package com.mirotra.customer.core.store.cart;

public class SelectionState {

    public boolean selected;
    public int count;

    public SelectionState(boolean selected, int count) {
        this.selected = selected;
        this.count = count;
    }

    /**
     * count keeps the int default of zero.
     */
    public SelectionState(boolean selected) {
        this.selected = selected;
    }
}
