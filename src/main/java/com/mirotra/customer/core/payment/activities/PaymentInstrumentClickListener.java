/*
 * Click handler that holds one PaymentOutcome given to create and, on every click, passes it with
 * the clicked view to the activity's onTipSelected.
 */
package com.mirotra.customer.core.payment.activities;

import android.view.View;

import com.mirotra.customer.core.payment.model.PaymentOutcome;

final class PaymentInstrumentClickListener implements View.OnClickListener {
    private final MobilePaymentActivity activity;
    /**
     * Nothing reassigns this field, so every click passes the same reference.
     */
    private final PaymentOutcome paymentInstrument;

    private PaymentInstrumentClickListener(MobilePaymentActivity activity, PaymentOutcome paymentInstrument) {
        this.activity = activity;
        this.paymentInstrument = paymentInstrument;
    }

    public static View.OnClickListener create(MobilePaymentActivity activity, PaymentOutcome paymentInstrument) {
        return new PaymentInstrumentClickListener(activity, paymentInstrument);
    }

    @Override
    public void onClick(View p1) {
        activity.onTipSelected(paymentInstrument, p1);
    }
}
