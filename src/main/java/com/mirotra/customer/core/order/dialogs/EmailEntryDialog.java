/*
 * Asks for an email address in an AlertDialog and reports the outcome to the target fragment
 * through onActivityResult. The positive button is re-wired once the dialog shows, so an invalid
 * address keeps the dialog open with a field error. A valid address is sent with RESULT_OK as a
 * JSON ContactDto under "payment_email". Any other dismissal, except one caused by a configuration
 * change, reports RESULT_CANCELED.
 */
package com.mirotra.customer.core.order.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.mirotra.customer.core.base.fragments.DialogHostFragment;
import com.mirotra.customer.core.common.format.Validator;
import com.mirotra.customer.core.common.network.json.GsonUtils;
import com.mirotra.customer.core.profile.dto.ContactDto;
import com.mirotra.customer.core.R;

public class EmailEntryDialog extends DialogHostFragment {

    EditText emailField;
    /**
     * Set only after a valid submit, so that onDismiss skips the cancel report.
     */
    private boolean submitted;

    public static EmailEntryDialog newInstance() {

        Bundle args = new Bundle();
        EmailEntryDialog fragment = new EmailEntryDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = getActivity().getLayoutInflater().inflate(R.layout.order_d_enter_email, null);

        emailField = (EditText)view.findViewById(R.id.order_email);
        // A null positive listener here is a placeholder; onDialogShown installs the real handler
        // once the button exists.
        builder.setView(view)
                .setPositiveButton(R.string.dialogOkButton, null)
                .setNegativeButton(R.string.dialogCancelButton, EmailCancelListener.create(this));
        AlertDialog dialog = builder.create();

        dialog.setOnShowListener(EmailShowListener.create(this, dialog));

        return dialog;
    }

    final void onCancelClicked(DialogInterface dialogInterface, int which) {
        closeDialog();
    }

    final void onDialogShown(AlertDialog dialog, DialogInterface dialog1) {
        // replaces the default positive handler so the dialog stays open on invalid input
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(EmailSubmitListener.create(this));
    }

    final void onSubmitClicked(View view) {
        submit();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // A configuration change recreates the dialog, so no cancel is sent then. A target
        // fragment must be set beforehand, because getTargetFragment is called without a null
        // check.
        if (!submitted && !(getActivity() != null && getActivity().isChangingConfigurations())) {
            // notify caller
            Intent data = new Intent();
            getTargetFragment().onActivityResult(this.getTargetRequestCode(), Activity.RESULT_CANCELED, data);
        }
    }

    private void submit() {
        String mail = emailField.getText().toString();

        // A null error means the address passed validation; a non-null value is the message shown
        // on the field.
        String error = Validator.validateEmail(mail);
        boolean emailValid = error == null;

        if (emailValid) {
            ContactDto contact = new ContactDto();
            contact.contactValue = mail;
            contact.contactType = ContactDto.ContactType.EMAIL;
            Intent data = new Intent();
            data.putExtra("payment_email", GsonUtils.getGson().toJson(contact));
            getTargetFragment().onActivityResult(this.getTargetRequestCode(), Activity.RESULT_OK, data);
            // The flag is set before dismiss(), because dismissal runs onDismiss, which would
            // otherwise also report a cancel.
            submitted = true;
            dismiss();
        }
        else {
            // The dialog stays open so the user can correct the address.
            emailField.setError(error);
        }
    }

    private void closeDialog() {
        dismiss();
    }
}
