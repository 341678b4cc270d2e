/*
 * Bound to one address: when called with a DialogInterface, it passes the address chosen when
 * built and the dialog to CheckoutPresenter2.selectAddress.
 */
package com.mirotra.customer.core.order.callbacks2;

import android.content.DialogInterface;

import com.mirotra.customer.core.profile.dto.AddressDto;

final class DialogConfirmAction implements rx.functions.Action1 {
    private final CheckoutPresenter2 presenter;
    private final AddressDto address;

    private DialogConfirmAction(final CheckoutPresenter2 instance, final AddressDto address) {
        presenter = instance;
        this.address = address;
    }

    public static rx.functions.Action1 of(final CheckoutPresenter2 instance, final AddressDto address) {
        return new DialogConfirmAction(instance, address);
    }

    @Override public void call(final Object input) {
        // The captured address is passed on as it is, with no null check here.
        presenter.selectAddress(address, (DialogInterface) input);
    }
}
