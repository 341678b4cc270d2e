/*
 * Long-click listener for a promoted payment row that forwards to the holder's onItemLongClick
 * with the bound item. It returns true, meaning the press was consumed, only when the adapter has
 * a long-select listener.
 */
package com.mirotra.customer.core.payment.adapter;

import android.view.View;

final class PromotedLongClickListener implements View.OnLongClickListener {
    private final PaymentTypeAdapter.PromotedViewHolder holder;
    private final PaymentTypeAdapter.PaymentItem item;

    private PromotedLongClickListener(PaymentTypeAdapter.PromotedViewHolder holder, PaymentTypeAdapter.PaymentItem item) {
        this.holder = holder;
        this.item = item;
    }

    public static View.OnLongClickListener create(PaymentTypeAdapter.PromotedViewHolder holder, PaymentTypeAdapter.PaymentItem item) {
        return new PromotedLongClickListener(holder, item);
    }

    @Override
    public boolean onLongClick(View view) {
        return holder.onItemLongClick(item, view);
    }
}
