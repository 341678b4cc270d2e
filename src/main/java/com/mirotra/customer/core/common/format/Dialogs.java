package com.mirotra.customer.core.common.format;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.mirotra.customer.core.auth.PosAccount;
import com.mirotra.customer.core.base.activity.BaseActivity;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.misc.DialogButton;
import com.mirotra.customer.core.R;

import java.util.List;

/**
 * Builds and shows the app's standard alert dialogs. Each method returns the dialog it showed, so
 * the caller can keep it and dismiss it with its screen; the fragment variants return null when
 * the fragment is no longer attached.
 */
public final class Dialogs {

    private Dialogs() {
    }

    public static Dialog showMessageDialog(Context context, String title, String message) {
        // show() builds and displays in one step, so context must be an Activity whose window can
        // host a dialog; an application context cannot.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Like showMessageDialog; onDismiss runs however the dialog is closed.
     */
    public static Dialog showMessageDialogWithDismiss(Context context, String title, String message,
                                                      DialogInterface.OnDismissListener onDismiss) {
        // The dismiss listener fires on OK, back press and outside touch alike, so onDismiss runs
        // once however the user closes it.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(onDismiss)
                .show();
    }

    /**
     * OK runs onConfirm; cancel only closes the dialog.
     */
    public static Dialog showConfirmDialog(Context context, String title, String message,
                                           DialogInterface.OnClickListener onConfirm) {
        // A null listener on cancel still closes the dialog, since AlertDialog dismisses itself
        // after any button.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, onConfirm)
                .show();
    }

    /**
     * A list of choices; picking one runs its action with the dialog.
     */
    public static Dialog showSelectionDialog(List<DialogButton> buttons, Context context) {
        // labels and buttons share indices, so the clicked position picks the matching button; the
        // list must not change while the dialog is open.
        CharSequence[] labels = new CharSequence[buttons.size()];
        for (int i = 0; i < buttons.size(); i++) {
            labels[i] = buttons.get(i).getLabel();
        }
        return new AlertDialog.Builder(context)
                .setItems(labels, (dialog, which) -> buttons.get(which).getListener().call(dialog))
                .show();
    }

    public static Dialog showFragmentMessage(BaseFragment fragment, String title, String message) {
        // A detached fragment has no activity to host a dialog, so nothing is shown and null is
        // returned.
        return fragment.getActivity() != null ? showMessageDialog(fragment.getActivity(), title, message) : null;
    }

    /**
     * An error under the generic "error" title.
     */
    public static Dialog showFragmentError(BaseFragment fragment, String message) {
        // The activity check comes first because fragment.getString also needs an attached
        // fragment.
        return fragment.getActivity() != null
                ? showMessageDialog(fragment.getActivity(), fragment.getString(R.string.error), message) : null;
    }

    /**
     * An error shown as its message alone, without a title.
     */
    public static Dialog showFragmentErrorQuiet(BaseFragment fragment, String message) {
        return fragment.getActivity() != null ? showMessageDialog(fragment.getActivity(), null, message) : null;
    }

    /**
     * Asks before signing out; confirming logs out through the activity.
     */
    public static Dialog showLogoutDialog(BaseActivity activity) {
        // Logout runs only from OK; cancel leaves the session as it is.
        return showConfirmDialog(activity, activity.getString(R.string.logout),
                activity.getString(R.string.are_you_sure), (dialog, which) -> PosAccount.performLogout(activity));
    }
}
