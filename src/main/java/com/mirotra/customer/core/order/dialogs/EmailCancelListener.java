/*
 * Negative-button listener for EmailEntryDialog. Each click forwards the dialog interface and
 * button id to onCancelClicked, which dismisses the dialog without submitting anything.
 */
package com.mirotra.customer.core.order.dialogs;

import android.content.DialogInterface;

final class EmailCancelListener implements DialogInterface.OnClickListener {
    private final EmailEntryDialog emailDialog;

    private EmailCancelListener(final EmailEntryDialog emailDialog) {
        this.emailDialog = emailDialog;
    }

    public static DialogInterface.OnClickListener create(final EmailEntryDialog emailDialog) {
        return new EmailCancelListener(emailDialog);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        emailDialog.onCancelClicked(dialogInterface, i);
    }
}
