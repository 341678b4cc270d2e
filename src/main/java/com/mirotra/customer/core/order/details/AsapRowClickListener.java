/*
 * Turns a click anywhere on the ASAP row into a call to the bound DeliveryTimeFragment's
 * onAsapRowClick, which flips the switch, so the whole row acts as a toggle.
 */
package com.mirotra.customer.core.order.details;

import android.view.View;

final class AsapRowClickListener implements View.OnClickListener {
    private final DeliveryTimeFragment fragment;

    private AsapRowClickListener(DeliveryTimeFragment deliveryTimeFragment) {
        this.fragment = deliveryTimeFragment;
    }

    public static View.OnClickListener create(DeliveryTimeFragment deliveryTimeFragment) {
        return new AsapRowClickListener(deliveryTimeFragment);
    }

    @Override
    public void onClick(View view) {
        this.fragment.onAsapRowClick(view);
    }
}
