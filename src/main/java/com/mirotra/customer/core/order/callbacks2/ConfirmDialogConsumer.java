/*
 * Action1 that, for each emitted DialogInterface, calls selectTable on the held presenter with the
 * FloorTable captured at creation.
 */
package com.mirotra.customer.core.order.callbacks2;

import android.content.DialogInterface;

import com.mirotra.customer.core.store.fetch.model.FloorTable;

final class ConfirmDialogConsumer implements rx.functions.Action1 {

    private ConfirmDialogConsumer(CheckoutPresenter2 instance, FloorTable config) {
        this.instance = instance;
        this.config = config;
    }

    private final CheckoutPresenter2 instance;
    private final FloorTable config;

    public static rx.functions.Action1 create(CheckoutPresenter2 instance, FloorTable config) {
        return new ConfirmDialogConsumer(instance, config);
    }

    @Override
    public void call(Object value) {
        // Any value that is not a DialogInterface fails the cast with ClassCastException before
        // selectTable runs.
        instance.selectTable(config, (DialogInterface)value);
    }
}
