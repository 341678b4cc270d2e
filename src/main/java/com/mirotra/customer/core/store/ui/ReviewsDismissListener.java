/*
 * One shared dismiss callback for dialogs. Each dismissed dialog is handed to
 * StoreMenuCategoriesFragment.clearDialog.
 */
package com.mirotra.customer.core.store.ui;

import android.content.DialogInterface;

final class ReviewsDismissListener implements DialogInterface.OnDismissListener {
    /**
     * The class has no instance fields, so this single instance can serve every dialog.
     */
    private static final ReviewsDismissListener INSTANCE = new ReviewsDismissListener();

    private ReviewsDismissListener() {

    }

    public static DialogInterface.OnDismissListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        StoreMenuCategoriesFragment.clearDialog(dialogInterface);
    }
}
