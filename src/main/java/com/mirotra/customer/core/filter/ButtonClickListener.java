/*
 * Turns one filter item into a view click listener; each click is passed, with the clicked view,
 * to the button holder's static handler, which runs the item's action if it has one.
 */
package com.mirotra.customer.core.filter;

import android.view.View;

final class ButtonClickListener implements View.OnClickListener {

    private final FilterAdapter.FilterItem item;

    private ButtonClickListener(FilterAdapter.FilterItem item) {
        this.item = item;
    }

    public static View.OnClickListener of(FilterAdapter.FilterItem item) {
        return new ButtonClickListener(item);
    }

    @Override
    public void onClick(View v) {
        FilterAdapter.ButtonViewHolder.onButtonClick(item, v);
    }
}
