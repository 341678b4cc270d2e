/*
 * Click listener that passes each click and its view to the time holder's onTimeClick. Instances
 * come only from the static create factory.
 */
package com.mirotra.customer.core.order.adapter;

import android.view.View;

final class MenuClickListener implements View.OnClickListener {
    private final OrderAdapter.TimeHolder holder;

    private MenuClickListener(OrderAdapter.TimeHolder holder) {
        this.holder = holder;
    }

    public static View.OnClickListener create(OrderAdapter.TimeHolder holder) {
        return new MenuClickListener(holder);
    }

    @Override
    public void onClick(View view) {
        holder.onTimeClick(view);
    }
}
