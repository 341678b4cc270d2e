/*
 * Click listener for one tip row. It holds the holder and the PaymentOutcome bound to it, and
 * forwards each click to onTipClick, which makes that tip the adapter's selected one.
 */
package com.mirotra.customer.core.payment.adapter;

import android.view.View;

import com.mirotra.customer.core.payment.model.PaymentOutcome;

final class TipsClickListener implements View.OnClickListener {
    private final TipsAdapter.TipsViewHolder holder;
    private final PaymentOutcome tip;

    private TipsClickListener(TipsAdapter.TipsViewHolder holder, PaymentOutcome tip) {
        this.holder = holder;
        this.tip = tip;
    }

    public static View.OnClickListener create(TipsAdapter.TipsViewHolder holder, PaymentOutcome tip) {
        return new TipsClickListener(holder, tip);
    }

    @Override
    public void onClick(View view) {
        holder.onTipClick(tip, view);
    }
}
