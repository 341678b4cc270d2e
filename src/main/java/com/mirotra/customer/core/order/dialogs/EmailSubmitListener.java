/*
 * View click listener installed on the email dialog's positive button. Each tap calls
 * onSubmitClicked, which validates the address and keeps the dialog open when it is invalid.
 */
package com.mirotra.customer.core.order.dialogs;

import android.view.View;

final class EmailSubmitListener implements View.OnClickListener {
    private final EmailEntryDialog emailDialog;

    private EmailSubmitListener(EmailEntryDialog emailDialog) {
        this.emailDialog = emailDialog;
    }

    public static View.OnClickListener create(EmailEntryDialog emailDialog) {
        return new EmailSubmitListener(emailDialog);
    }

    @Override
    public void onClick(View view) {
        emailDialog.onSubmitClicked(view);
    }
}
