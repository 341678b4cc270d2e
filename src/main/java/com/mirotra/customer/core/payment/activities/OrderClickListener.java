/*
 * Click handler that binds one OrderDetails at creation and, on each click, passes it with the
 * clicked view to the activity's onApplyPointsClicked.
 */
package com.mirotra.customer.core.payment.activities;

import android.view.View;

import com.mirotra.customer.core.order.dto.OrderDetails;

final class OrderClickListener implements View.OnClickListener {
    private final MobilePaymentActivity activity;
    /**
     * Nothing reassigns this, so every click reports the same order reference that was given to
     * create.
     */
    private final OrderDetails order;

    private OrderClickListener(MobilePaymentActivity activity, OrderDetails order) {
        this.activity = activity;
        this.order = order;
    }

    public static View.OnClickListener create(MobilePaymentActivity activity, OrderDetails order) {
        return new OrderClickListener(activity, order);
    }

    @Override
    public void onClick(View p1) {
        activity.onApplyPointsClicked(order, p1);
    }
}
