/*
 * Click handler that passes the clicked view straight to MobilePaymentActivity.onDoneClicked and
 * keeps only the activity it was built for.
 */
package com.mirotra.customer.core.payment.activities;

import android.view.View;

final class SimpleClickListener implements View.OnClickListener {
    private final MobilePaymentActivity activity;

    private SimpleClickListener(MobilePaymentActivity activity) {
        this.activity = activity;
    }

    /**
     * This is the only way to get an instance, because the constructor is private.
     */
    public static View.OnClickListener create(MobilePaymentActivity activity) {
        return new SimpleClickListener(activity);
    }

    @Override
    public void onClick(View p1) {
        activity.onDoneClicked(p1);
    }
}
