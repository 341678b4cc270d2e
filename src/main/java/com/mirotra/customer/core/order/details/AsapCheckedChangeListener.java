/*
 * Relays the ASAP switch's checked-state changes to one DeliveryTimeFragment. It goes through the
 * static dispatchAsapChanged because the handler it reaches is private. The fragment is fixed when
 * create builds the listener and is never replaced.
 */
package com.mirotra.customer.core.order.details;

import android.widget.CompoundButton;

final class AsapCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    private final DeliveryTimeFragment fragment;

    private AsapCheckedChangeListener(DeliveryTimeFragment deliveryTimeFragment) {
        this.fragment = deliveryTimeFragment;
    }

    public static CompoundButton.OnCheckedChangeListener create(DeliveryTimeFragment deliveryTimeFragment) {
        return new AsapCheckedChangeListener(deliveryTimeFragment);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        DeliveryTimeFragment.dispatchAsapChanged(this.fragment, compoundButton, isChecked);
    }
}
