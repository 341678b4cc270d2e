/*
 * Dialog fragment that can own a plain dialog and a popup menu and dismisses both when paused. Its
 * own dismissal is passed on to one listener, which BaseFragment.showDialogFragment uses to forget
 * it.
 */
package com.mirotra.customer.core.base.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.PopupMenu;

public class DialogHostFragment extends DialogFragment {
    private PopupMenu popupMenu;
    private Dialog dialog;
    private DialogInterface.OnDismissListener dismissListener;

    public DialogHostFragment() {
    }

    @Override
    public void onPause() {
        super.onPause();
        if(this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }

        if(this.popupMenu != null) {
            this.popupMenu.dismiss();
            this.popupMenu = null;
        }

    }

    @Override
    public void onDismiss(DialogInterface di) {
        super.onDismiss(di);
        if(this.dismissListener != null) {
            this.dismissListener.onDismiss(di);
        }

    }

    /**
     * A non-null dialog is required, because the dismiss listener is set on it straight away.
     */
    protected void setDialog(Dialog dialog) {
        if(this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }

        this.dialog = dialog;
        // Clears the field only when this exact dialog is dismissed, so a later replacement is not
        // lost.
        this.dialog.setOnDismissListener(this::clearDialog);
    }

    private void clearDialog(DialogInterface di) {
        if(this.dialog == di) {
            this.dialog = null;
        }
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
}
