/*
 * Receives the date chosen in the delivery date picker and hands the year, zero-based month and
 * day to the fragment. It goes through the static dispatchDateSet because onDateSet is private,
 * and the fragment is bound once by create.
 */
package com.mirotra.customer.core.order.details;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class DateSetListener implements DatePickerDialog.OnDateSetListener {
    private final DeliveryTimeFragment fragment;

    private DateSetListener(DeliveryTimeFragment deliveryTimeFragment) {
        this.fragment = deliveryTimeFragment;
    }

    public static DatePickerDialog.OnDateSetListener create(DeliveryTimeFragment deliveryTimeFragment) {
        return new DateSetListener(deliveryTimeFragment);
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        DeliveryTimeFragment.dispatchDateSet(this.fragment, datePicker, year, month, dayOfMonth);
    }
}
