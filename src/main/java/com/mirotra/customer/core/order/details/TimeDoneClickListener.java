/*
 * Forwards the confirm button's click to DeliveryTimeFragment.onConfirmClick, which runs submit
 * and hands the order with its delivery time to the order view.
 */
package com.mirotra.customer.core.order.details;

import android.view.View;

final class TimeDoneClickListener implements View.OnClickListener {
    private final DeliveryTimeFragment fragment;

    private TimeDoneClickListener(DeliveryTimeFragment deliveryTimeFragment) {
        this.fragment = deliveryTimeFragment;
    }

    public static View.OnClickListener create(DeliveryTimeFragment deliveryTimeFragment) {
        return new TimeDoneClickListener(deliveryTimeFragment);
    }

    @Override
    public void onClick(View view) {
        this.fragment.onConfirmClick(view);
    }
}
