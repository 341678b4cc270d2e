/*
 * Sends clicks on the delivery date text to the bound DeliveryTimeFragment's onDateClick, which
 * opens a date picker limited to today onward; create is the only way to build one.
 */
package com.mirotra.customer.core.order.details;

import android.view.View;

final class DeliveryDateClickListener implements View.OnClickListener {
    private final DeliveryTimeFragment fragment;

    private DeliveryDateClickListener(DeliveryTimeFragment deliveryTimeFragment) {
        this.fragment = deliveryTimeFragment;
    }

    public static View.OnClickListener create(DeliveryTimeFragment deliveryTimeFragment) {
        return new DeliveryDateClickListener(deliveryTimeFragment);
    }

    @Override
    public void onClick(View view) {
        this.fragment.onDateClick(view);
    }
}
