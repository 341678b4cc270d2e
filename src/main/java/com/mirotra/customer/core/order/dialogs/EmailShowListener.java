/*
 * Show listener that, when the dialog appears, calls EmailEntryDialog.onDialogShown with both the
 * captured AlertDialog and the interface it receives. This is where the positive button can be
 * looked up and re-wired.
 */
package com.mirotra.customer.core.order.dialogs;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

final class EmailShowListener implements DialogInterface.OnShowListener {
    private final EmailEntryDialog emailDialog;
    private final AlertDialog dialog;

    private EmailShowListener(final EmailEntryDialog emailDialog, AlertDialog dialog) {
        this.emailDialog = emailDialog;
        this.dialog = dialog;
    }

    public static DialogInterface.OnShowListener create(final EmailEntryDialog emailDialog, AlertDialog dialog) {
        return new EmailShowListener(emailDialog, dialog);
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        emailDialog.onDialogShown(dialog, dialogInterface);
    }
}
