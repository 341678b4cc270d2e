/*
 * Lets the customer pick a tip for an order and hands it to the payment flow. newInstance stores
 * the tip settings and currency as JSON and the order amount as a plain decimal string in the
 * arguments. onViewCreated rebuilds them and gives all three to a TipsAdapter shown in a list. The
 * OK button reads the adapter's selected tip and sends it to the hosting activity's payment
 * navigator, so onViewCreated must have created the adapter first.
 */
package com.mirotra.customer.core.payment.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.analytics.AnalyticsTracker;
import com.mirotra.customer.core.common.config.Currency;
import com.mirotra.customer.core.common.network.json.GsonUtils;
import com.mirotra.customer.core.payment.adapter.TipsAdapter;
import com.mirotra.customer.core.payment.checkout.PaymentHost;
import com.mirotra.customer.core.payment.checkout.PaymentNavigator;
import com.mirotra.customer.core.payment.api.model.TipsInfo;
import com.mirotra.customer.core.R;

import java.math.BigDecimal;

public class TipsFragment extends BaseFragment {

    private TipsAdapter tipsAdapter;

    private TipsInfo tipsSettings;
    private BigDecimal orderAmount;
    private RecyclerView tipsList;

    /**
     * amount must be non-null; toPlainString avoids exponent notation, so a value of 1E+3 is
     * stored as "1000", and "12.50" keeps its two decimal places when read back.
     */
    public static TipsFragment newInstance(TipsInfo tipsInfo, BigDecimal amount, Currency currency) {
        Bundle bundle = new Bundle();
        bundle.putInt("layoutIdArg", R.layout.payment_f_tips);
        bundle.putString("tips_settings", GsonUtils.getGson().toJson(tipsInfo));
        bundle.putString("order_amount", amount.toPlainString());
        bundle.putString("currency", GsonUtils.getGson().toJson(currency));

        TipsFragment tipsFragment = new TipsFragment();
        tipsFragment.setArguments(bundle);
        return tipsFragment;
    }

    @Override
    protected void onViewReady(View view) {
        // The OK button is wired here, before onViewCreated builds the adapter that confirmTip
        // reads.
        tipsList = (RecyclerView) findViewById(R.id.payment_tipsValues);
        bindClickListener(R.id.payment_tipsOk, this::onOkClick);
    }

    final void onOkClick(View v) {
        confirmTip();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AnalyticsTracker.logStartPage("mirotra.customer.tips");
        Bundle bundle = getArguments();

        getActivity().setTitle(R.string.tips_question);
        // With no arguments nothing is decoded and no adapter is created, so tipsAdapter stays
        // null.
        if (bundle != null) {
                // Rebuilds the exact decimal amount from its string form, so the scale the caller
                // passed reaches TipsAdapter unchanged.
                orderAmount = new BigDecimal(bundle.getString("order_amount"));

                String tipsOptions = bundle.getString("tips_settings");
                tipsSettings = GsonUtils.getGson().fromJson(tipsOptions, TipsInfo.class);

                String currencyOptions = bundle.getString("currency");
                Currency currency2 = GsonUtils.getGson().fromJson(currencyOptions, Currency.class);


                tipsList.setLayoutManager(new LinearLayoutManager(getContext()));
                tipsAdapter = new TipsAdapter(tipsSettings, orderAmount, currency2, getContext());
                tipsList.setAdapter(tipsAdapter);
        }
    }

    private void confirmTip() {
        // Passes whatever the adapter reports as the selected tip; the hosting activity must
        // implement PaymentHost.
        getPaymentFlow().onTipSelected(tipsAdapter.getSelectedTip());
    }

    private PaymentNavigator getPaymentFlow() {
        return ((PaymentHost) getActivity()).getPaymentNavigator();
    }
}
