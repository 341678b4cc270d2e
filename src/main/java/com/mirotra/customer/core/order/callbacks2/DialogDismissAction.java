/*
 * Forwards the DialogInterface it receives to CheckoutPresenter2.clearScheduledTime; the presenter
 * is its only state.
 */
package com.mirotra.customer.core.order.callbacks2;

import android.content.DialogInterface;

final class DialogDismissAction implements rx.functions.Action1 {
    private final CheckoutPresenter2 presenter;

    private DialogDismissAction(final CheckoutPresenter2 instance) {
        presenter = instance;
    }

    public static rx.functions.Action1 of(final CheckoutPresenter2 instance) {
        return new DialogDismissAction(instance);
    }

    @Override public void call(final Object input) {
        // Input that is not a DialogInterface throws ClassCastException at this cast.
        presenter.clearScheduledTime((DialogInterface) input);
    }
}
