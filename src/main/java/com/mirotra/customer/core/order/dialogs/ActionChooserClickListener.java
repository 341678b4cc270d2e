/*
 * List-item click listener that ties an ActionChooserDialog to the AlertDialog it built. On each
 * tap it forwards that dialog, together with the adapter view, row view, position and id, to the
 * owner's onItemClicked.
 */
package com.mirotra.customer.core.order.dialogs;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

final class ActionChooserClickListener implements AdapterView.OnItemClickListener {
    private final ActionChooserDialog owner;
    private final AlertDialog dialog;

    private ActionChooserClickListener(ActionChooserDialog owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    public static AdapterView.OnItemClickListener create(ActionChooserDialog owner, AlertDialog dialog) {
        return new ActionChooserClickListener(owner, dialog);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The dialog is captured at creation because the AdapterView callback does not supply it.
        owner.onItemClicked(dialog, adapterView, view, position, id);
    }
}
