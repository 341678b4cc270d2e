/*
 * Forwards the DialogInterface it receives to CheckoutPresenter2.showCancelDialog; of() builds one
 * instance per presenter.
 */
package com.mirotra.customer.core.order.callbacks2;

import android.content.DialogInterface;

final class DialogOptionAction implements rx.functions.Action1 {
    private final CheckoutPresenter2 presenter;

    private DialogOptionAction(final CheckoutPresenter2 instance) {
        presenter = instance;
    }

    public static rx.functions.Action1 of(final CheckoutPresenter2 instance) {
        return new DialogOptionAction(instance);
    }

    @Override public void call(final Object input) {
        // Input that is not a DialogInterface throws ClassCastException here.
        presenter.showCancelDialog((DialogInterface) input);
    }
}
