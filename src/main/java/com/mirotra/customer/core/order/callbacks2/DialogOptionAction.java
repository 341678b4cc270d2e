package com.mirotra.customer.core.order.callbacks2;

import android.content.DialogInterface;

final class DialogOptionAction implements rx.functions.Action1 {
    private final OrderCheckoutPresenter presenter;

    private DialogOptionAction(final OrderCheckoutPresenter instance) {
        presenter = instance;
    }

    public static rx.functions.Action1 of(final OrderCheckoutPresenter instance) {
        return new DialogOptionAction(instance);
    }

    @Override public void call(final Object input) {
        OrderCheckoutPresenter.access$3800(presenter, (DialogInterface) input);
    }
}
