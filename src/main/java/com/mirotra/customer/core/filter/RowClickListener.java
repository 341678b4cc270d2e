/*
 * Ties one filter row holder to the item it shows. A click on the row passes that item to the
 * holder, which hands it to the adapter to apply the change and rebuild the list.
 */
package com.mirotra.customer.core.filter;

import android.view.View;

final class RowClickListener implements View.OnClickListener {

    private final FilterAdapter.RowViewHolder holder;
    private final FilterAdapter.FilterItem item;

    private RowClickListener(FilterAdapter.RowViewHolder holder, FilterAdapter.FilterItem item) {
        this.holder = holder;
        this.item = item;
    }

    public static View.OnClickListener of(FilterAdapter.RowViewHolder holder, FilterAdapter.FilterItem item) {
        return new RowClickListener(holder, item);
    }

    @Override
    public void onClick(View v) {
        holder.onRowClick(item, v);
    }
}
