/*
 * Lists tip choices with the amount each adds to the order, and keeps one of them selected. The
 * constructor turns each Tip into a PaymentOutcome and selects the first. A row click goes through
 * TipsClickListener to the holder's onTipClick and then to select, which moves the
 * needsVerification flag (used here as the selected mark) and redraws the old and new rows.
 * getSelectedTip returns the current choice to the caller.
 */
package com.mirotra.customer.core.payment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotra.customer.core.common.config.Currency;
import com.mirotra.customer.core.common.format.FormatUtils;
import com.mirotra.customer.core.common.format.ThemeAttributes;
import com.mirotra.customer.core.common.navdrawer.BaseViewHolder;
import com.mirotra.customer.core.order.dto.Tip;
import com.mirotra.customer.core.payment.api.model.TipsInfo;
import com.mirotra.customer.core.payment.model.PaymentOutcome;
import com.mirotra.customer.core.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Адаптер для списка чаевых
 */

public class TipsAdapter extends RecyclerView.Adapter<TipsAdapter.TipsViewHolder> {
    private final BigDecimal orderAmount;
    private final Currency currencyInfo;
    private PaymentOutcome selectedTip;
    private Context context;

    public TipsAdapter(TipsInfo tipsInfo, BigDecimal orderAmount, Currency currencyInfo, Context context) {
        this.orderAmount = orderAmount;
        this.currencyInfo = currencyInfo;
        this.tipOptions = new ArrayList<>();
        for (Tip tip: tipsInfo.tips) {
            this.tipOptions.add(new PaymentOutcome(tip));
        }
        // Requires at least one tip, because get(0) throws on an empty list. This runs before
        // context is set, which works because select only sets flags and notifies.
        select(tipOptions.get(0));
        this.context = context;
    }

    private List<PaymentOutcome> tipOptions;

    /**
     * The old flag is cleared before the new one is set, so only one tip stays marked. Picking the
     * tip that is already selected clears and sets the same flag and redraws that row twice.
     */
    private void select(PaymentOutcome tip) {
        if (selectedTip != null) {
            selectedTip.needsVerification = false;
            notifyItemChanged(tipOptions.indexOf(selectedTip));
        }
        selectedTip = tip;
        selectedTip.needsVerification = true;
        notifyItemChanged(tipOptions.indexOf(selectedTip));
    }

    public PaymentOutcome getSelectedTip() {
        return selectedTip;
    }

    @Override
    public TipsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TipsViewHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.payment_li_tips, parent, false), this);
    }

    @Override
    public void onBindViewHolder(TipsViewHolder holder, int position) {
        holder.bind(tipOptions.get(position), currencyInfo, orderAmount);
    }

    @Override
    public int getItemCount() {
        return tipOptions.size();
    }

    static class TipsViewHolder extends BaseViewHolder{
        private final TipsAdapter adapter;

        private TextView percentText;
        private TextView amountText;
        private ImageView selector;

        public TipsViewHolder(View itemView, TipsAdapter adapter){
            super(itemView);
            this.adapter = adapter;
        }

        @Override
        protected void initViews() {
            percentText = (TextView) findView(R.id.payment_tipsPercentValue);
            amountText = (TextView) findView(R.id.payment_tipsAmount);
            selector = (ImageView) findView(R.id.payment_tipsSelector);
        }

        public void bind(PaymentOutcome item,  Currency currencyInfo,  BigDecimal orderAmount){
            itemView.setOnClickListener(TipsClickListener.create(this, item));
            percentText.setText(FormatUtils.formatPercent(item.resultCode));
            // The tip's resultCode is used as the percentage of orderAmount. intValue drops any
            // fractional part, so a value such as 12.5 would be applied as 12.
            BigDecimal calculatedTips = FormatUtils.multiplyByPercent(orderAmount, BigDecimal.valueOf(item.resultCode.intValue()));
            amountText.setText(FormatUtils.formatCurrency(calculatedTips, currencyInfo));
            // Both branches set the background and the icon, so a recycled row never keeps the
            // previous row's selected look.
            if(item.needsVerification){
                selector.setBackgroundColor(ThemeAttributes.getThemeColor(adapter.context, android.support.design.R.attr.colorAccent));
                selector.setImageResource(R.drawable.ic_checkmark);
            } else {
                selector.setBackground(null);
                selector.setImageResource(R.drawable.ic_checkmark_disabled);

            }
        }

        /**
         * The view is unused. Selection state lives in the adapter, which redraws the affected
         * rows.
         */
        void onTipClick(PaymentOutcome tip, View view){
            adapter.select(tip);
        }
    }
}
