/*
 * Passes the hour (0 to 23) and minute chosen in the time picker straight to
 * DeliveryTimeFragment.onTimeSet. That method is package-private, so no static dispatch is needed,
 * and the fragment is bound once through create.
 */
package com.mirotra.customer.core.order.details;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    private final DeliveryTimeFragment fragment;

    private TimeSetListener(DeliveryTimeFragment deliveryTimeFragment) {
        this.fragment = deliveryTimeFragment;
    }

    public static TimePickerDialog.OnTimeSetListener create(DeliveryTimeFragment deliveryTimeFragment) {
        return new TimeSetListener(deliveryTimeFragment);
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
        this.fragment.onTimeSet(timePicker, hourOfDay, minute);
    }
}
