/*
 * Forwards cancellation of the network-error dialog to ExternalWebViewClient.onErrorDialogCancel.
 * That method navigates back through the activity, so cancelling the dialog has the same effect as
 * pressing its OK button.
 */
package com.mirotra.customer.core.auth.forms;

import android.content.DialogInterface;

import com.mirotra.customer.core.auth.forms.ExternalWebFragment.ExternalWebViewClient;

final class ErrorDialogCancelListener implements DialogInterface.OnCancelListener {
    private final ExternalWebViewClient client;

    private ErrorDialogCancelListener(ExternalWebViewClient client) {
        this.client = client;
    }

    public static DialogInterface.OnCancelListener create(ExternalWebViewClient client) {
        return new ErrorDialogCancelListener(client);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        client.onErrorDialogCancel(dialog);
    }
}
