/*
 * Action1 that calls scheduleAfter on the held presenter with the DelayOption captured at creation
 * and each emitted DialogInterface.
 */
package com.mirotra.customer.core.order.callbacks2;

import android.content.DialogInterface;

import com.mirotra.customer.core.order.checkout.DelayOption;

final class DialogConsumer implements rx.functions.Action1 {

    private DialogConsumer(CheckoutPresenter2 instance, DelayOption info) {
        this.instance = instance;
        this.info = info;
    }

    private final CheckoutPresenter2 instance;
    private final DelayOption info;

    public static rx.functions.Action1 create(CheckoutPresenter2 instance, DelayOption info) {
        return new DialogConsumer(instance, info);
    }

    @Override
    public void call(Object value) {
        // The option is fixed at creation, and only the dialog changes from one emission to the
        // next.
        instance.scheduleAfter(info, (DialogInterface)value);
    }
}
