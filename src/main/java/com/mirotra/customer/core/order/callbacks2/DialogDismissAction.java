package com.mirotra.customer.core.order.callbacks2;

import android.content.DialogInterface;

/**
 * Passes the dismissed dialog to the presenter; a non-dialog input throws.
 */
final class DialogDismissAction implements rx.functions.Action1 {
    private final OrderCheckoutPresenter presenter;

    private DialogDismissAction(final OrderCheckoutPresenter instance) {
        presenter = instance;
    }

    public static rx.functions.Action1 of(final OrderCheckoutPresenter instance) {
        return new DialogDismissAction(instance);
    }

    @Override public void call(final Object input) {
        OrderCheckoutPresenter.access$6500(presenter, (DialogInterface) input);
    }
}
