/*
 * Click listener that forwards each click and its view to the notes view holder's own onClick in
 * the history adapter. It is constructed only through create.
 */
package com.mirotra.customer.core.order.adapter;

import android.view.View;

final class HeaderClickListener implements View.OnClickListener {
    private final OrderHistoryAdapter.NotesViewHolder holder;

    private HeaderClickListener(OrderHistoryAdapter.NotesViewHolder holder) {
        this.holder = holder;
    }

    public static View.OnClickListener create(OrderHistoryAdapter.NotesViewHolder holder) {
        return new HeaderClickListener(holder);
    }

    @Override
    public void onClick(View view) {
        holder.onClick(view);
    }
}
