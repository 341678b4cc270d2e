/*
 * Turns clicks on a view into calls to the given StoreMenuActivity's onEditOrderClicked with the
 * clicked view; the private constructor leaves create as the only way to build one.
 */
package com.mirotra.customer.core.store.activities;

import android.view.View;

/**
 * Forwards click events to the store menu activity
 */

final class DialogClickListener implements View.OnClickListener {

    private final StoreMenuActivity activity;

    private DialogClickListener(StoreMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        activity.onEditOrderClicked(view);
    }

    public static View.OnClickListener create(StoreMenuActivity activity) {
        return new DialogClickListener(activity);
    }
}
