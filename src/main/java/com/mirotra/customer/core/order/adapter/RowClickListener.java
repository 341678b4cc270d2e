/*
 * Click listener that passes each click and its view to the notes holder's onNotesClick. Instances
 * come only from the static create factory.
 */
package com.mirotra.customer.core.order.adapter;

import android.view.View;

final class RowClickListener implements View.OnClickListener {
    private final OrderAdapter.NotesHolder holder;

    private RowClickListener(OrderAdapter.NotesHolder holder) {
        this.holder = holder;
    }

    public static View.OnClickListener create(OrderAdapter.NotesHolder holder) {
        return new RowClickListener(holder);
    }

    @Override
    public void onClick(View view) {
        holder.onNotesClick(view);
    }
}
