/*
 * Click handler that passes the clicked view straight to MobilePaymentActivity.onConfirmClicked
 * and keeps only the activity it was built for.
 */
package com.mirotra.customer.core.payment.activities;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
    private final MobilePaymentActivity activity;

    private ConfirmClickListener(MobilePaymentActivity activity) {
        this.activity = activity;
    }

    /**
     * This is the only way to get an instance, because the constructor is private.
     */
    public static View.OnClickListener create(MobilePaymentActivity activity) {
        return new ConfirmClickListener(activity);
    }

    @Override
    public void onClick(View p1) {
        activity.onConfirmClicked(p1);
    }
}
