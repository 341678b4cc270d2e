/*
 * Long-click listener for a regular payment row that forwards to the holder's onItemLongClick with
 * the bound item. The returned value tells Android whether the press was consumed, which is true
 * only when a long-select listener is set.
 */
package com.mirotra.customer.core.payment.adapter;

import android.view.View;

final class ChooserLongClickListener implements View.OnLongClickListener {
    private final PaymentTypeAdapter.PaymentTypeViewHolder holder;
    private final PaymentTypeAdapter.PaymentItem item;

    private ChooserLongClickListener(PaymentTypeAdapter.PaymentTypeViewHolder holder, PaymentTypeAdapter.PaymentItem item) {
        this.holder = holder;
        this.item = item;
    }

    public static View.OnLongClickListener create(PaymentTypeAdapter.PaymentTypeViewHolder holder, PaymentTypeAdapter.PaymentItem item) {
        return new ChooserLongClickListener(holder, item);
    }

    @Override
    public boolean onLongClick(View view) {
        return holder.onItemLongClick(item, view);
    }
}
