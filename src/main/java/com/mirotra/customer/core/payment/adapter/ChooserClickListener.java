/*
 * Click listener for a regular payment row. It ties one view holder to the PaymentItem bound at
 * that moment and forwards each click to the holder's onItemClick, which hands the item's
 * instrument to the adapter's select listener.
 */
package com.mirotra.customer.core.payment.adapter;

import android.view.View;

final class ChooserClickListener implements View.OnClickListener {
    private final PaymentTypeAdapter.PaymentTypeViewHolder holder;
    private final PaymentTypeAdapter.PaymentItem item;

    private ChooserClickListener(PaymentTypeAdapter.PaymentTypeViewHolder holder, PaymentTypeAdapter.PaymentItem item) {
        this.holder = holder;
        this.item = item;
    }

    public static View.OnClickListener create(PaymentTypeAdapter.PaymentTypeViewHolder holder, PaymentTypeAdapter.PaymentItem item) {
        return new ChooserClickListener(holder, item);
    }

    @Override
    public void onClick(View view) {
        holder.onItemClick(item, view);
    }
}
