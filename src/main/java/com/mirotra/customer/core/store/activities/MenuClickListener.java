/*
 * Turns clicks on a view into calls to the given StoreMenuActivity's onCartClicked with the
 * clicked view; the private constructor leaves create as the only way to build one.
 */
package com.mirotra.customer.core.store.activities;

import android.view.View;

/**
 * Forwards click events to the store menu activity
 */

final class MenuClickListener implements View.OnClickListener {

    private final StoreMenuActivity activity;

    private MenuClickListener(StoreMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        activity.onCartClicked(view);
    }

    public static View.OnClickListener create(StoreMenuActivity activity) {
        return new MenuClickListener(activity);
    }
}
