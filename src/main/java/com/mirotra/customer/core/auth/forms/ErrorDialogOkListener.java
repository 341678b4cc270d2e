/*
 * Forwards the positive-button click of the network-error dialog, with the dialog and button
 * index, to ExternalWebViewClient.onErrorDialogOk, which navigates back from the external web
 * screen.
 */
package com.mirotra.customer.core.auth.forms;

import android.content.DialogInterface;

import com.mirotra.customer.core.auth.forms.ExternalWebFragment.ExternalWebViewClient;

final class ErrorDialogOkListener implements DialogInterface.OnClickListener {
    private final ExternalWebViewClient client;

    private ErrorDialogOkListener(ExternalWebViewClient client) {
        this.client = client;
    }

    public static DialogInterface.OnClickListener create(ExternalWebViewClient client) {
        return new ErrorDialogOkListener(client);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        client.onErrorDialogOk(dialog, which);
    }
}
