/*
 * Click listener that passes each click and the clicked view to the points holder's onPointsClick.
 * Instances come only from the static create factory.
 */
package com.mirotra.customer.core.order.adapter;

import android.view.View;

final class FooterClickListener implements View.OnClickListener {
    private final OrderAdapter.PointsHolder holder;

    private FooterClickListener(OrderAdapter.PointsHolder holder) {
        this.holder = holder;
    }

    public static View.OnClickListener create(OrderAdapter.PointsHolder holder) {
        return new FooterClickListener(holder);
    }

    @Override
    public void onClick(View view) {
        holder.onPointsClick(view);
    }
}
