/*
 * Dismiss listener bound to one CartRepository. On dismissal it calls showMenuAfterDismiss, which
 * navigates the drawer activity to the menu; showUnavailableItems installs it.
 */
package com.mirotra.customer.core.order.details;

import android.content.DialogInterface;

final class MenuDismissListener implements DialogInterface.OnDismissListener {
    private final CartRepository target;

    private MenuDismissListener(CartRepository target) {
        this.target = target;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        target.showMenuAfterDismiss(dialog);
    }

    public static DialogInterface.OnDismissListener create(CartRepository target) {
        return new MenuDismissListener(target);
    }
}
