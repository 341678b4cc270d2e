/*
 * Click listener that forwards each click, along with the clicked view, to the party-size holder's
 * onPartySizeClick. The private constructor leaves create as the only way to build one.
 */
package com.mirotra.customer.core.order.adapter;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
    private final OrderAdapter.PartySizeHolder holder;

    private ActionClickListener(OrderAdapter.PartySizeHolder holder) {
        this.holder = holder;
    }

    public static View.OnClickListener create(OrderAdapter.PartySizeHolder holder) {
        return new ActionClickListener(holder);
    }

    @Override
    public void onClick(View view) {
        holder.onPartySizeClick(view);
    }
}
