/*
 * Click listener that hands every click and its view to the change-from holder's
 * onChangeFromClick. It is built only through the static create method.
 */
package com.mirotra.customer.core.order.adapter;

import android.view.View;

final class DetailClickListener implements View.OnClickListener {
    private final OrderAdapter.ChangeFromHolder holder;

    private DetailClickListener(OrderAdapter.ChangeFromHolder holder) {
        this.holder = holder;
    }

    public static View.OnClickListener create(OrderAdapter.ChangeFromHolder holder) {
        return new DetailClickListener(holder);
    }

    @Override
    public void onClick(View view) {
        holder.onChangeFromClick(view);
    }
}
