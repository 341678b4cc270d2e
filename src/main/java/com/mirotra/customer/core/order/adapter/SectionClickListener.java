/*
 * Click listener that passes each click and the clicked view to the address holder's
 * onAddressClick. Instances come only from the static create factory.
 */
package com.mirotra.customer.core.order.adapter;

import android.view.View;

final class SectionClickListener implements View.OnClickListener {
    private final OrderAdapter.AddressHolder holder;

    private SectionClickListener(OrderAdapter.AddressHolder holder) {
        this.holder = holder;
    }

    public static View.OnClickListener create(OrderAdapter.AddressHolder holder) {
        return new SectionClickListener(holder);
    }

    @Override
    public void onClick(View view) {
        holder.onAddressClick(view);
    }
}
