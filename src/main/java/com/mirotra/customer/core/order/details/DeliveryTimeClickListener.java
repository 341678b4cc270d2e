/*
 * Sends clicks on the delivery time text to DeliveryTimeFragment.onTimeClick, which opens a time
 * picker seeded with the fragment's current hour and minute; the fragment is fixed at creation.
 */
package com.mirotra.customer.core.order.details;

import android.view.View;

final class DeliveryTimeClickListener implements View.OnClickListener {
    private final DeliveryTimeFragment fragment;

    private DeliveryTimeClickListener(DeliveryTimeFragment deliveryTimeFragment) {
        this.fragment = deliveryTimeFragment;
    }

    public static View.OnClickListener create(DeliveryTimeFragment deliveryTimeFragment) {
        return new DeliveryTimeClickListener(deliveryTimeFragment);
    }

    @Override
    public void onClick(View view) {
        this.fragment.onTimeClick(view);
    }
}
