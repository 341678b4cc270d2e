/*
 * Click handler that passes the clicked view straight to MobilePaymentActivity.onCancelClicked and
 * keeps only the activity it was built for.
 */
package com.mirotra.customer.core.payment.activities;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    private final MobilePaymentActivity activity;

    private CancelClickListener(MobilePaymentActivity activity) {
        this.activity = activity;
    }

    /**
     * This is the only way to get an instance, because the constructor is private.
     */
    public static View.OnClickListener create(MobilePaymentActivity activity) {
        return new CancelClickListener(activity);
    }

    @Override
    public void onClick(View p1) {
        activity.onCancelClicked(p1);
    }
}
