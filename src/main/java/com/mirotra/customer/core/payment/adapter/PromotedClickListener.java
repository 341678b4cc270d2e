/*
 * Click listener for a promoted payment row. It ties a PromotedViewHolder to the PaymentItem bound
 * at that moment and forwards each click to the holder's onItemClick, which passes the instrument
 * to the adapter's select listener.
 */
package com.mirotra.customer.core.payment.adapter;

import android.view.View;

final class PromotedClickListener implements View.OnClickListener {
    private final PaymentTypeAdapter.PromotedViewHolder holder;
    private final PaymentTypeAdapter.PaymentItem item;

    private PromotedClickListener(PaymentTypeAdapter.PromotedViewHolder holder, PaymentTypeAdapter.PaymentItem item) {
        this.holder = holder;
        this.item = item;
    }

    public static View.OnClickListener create(PaymentTypeAdapter.PromotedViewHolder holder, PaymentTypeAdapter.PaymentItem item) {
        return new PromotedClickListener(holder, item);
    }

    @Override
    public void onClick(View view) {
        holder.onItemClick(item, view);
    }
}
