/*
 * Adapts a dialog click callback to the presenter by forwarding every click to onItemClick with
 * the same dialog and index.
 */
package com.mirotra.customer.core.order.callbacks2;

import android.content.DialogInterface;

final class DialogClickHandler implements DialogInterface.OnClickListener {

    private DialogClickHandler(CheckoutPresenter2 instance) {
        this.instance = instance;
    }

    private final CheckoutPresenter2 instance;

    public static DialogInterface.OnClickListener create(CheckoutPresenter2 instance) {
        return new DialogClickHandler(instance);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the platform's button or item index and is passed through without checking.
        instance.onItemClick(dialog, which);
    }
}
