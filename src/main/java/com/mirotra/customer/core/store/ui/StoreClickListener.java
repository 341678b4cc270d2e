package com.mirotra.customer.core.store.ui;

import android.view.View;

/**
 * Forwards every click to the owning fragment's onImageClick, so one listener instance can serve
 * many views.
 */
final class StoreClickListener implements View.OnClickListener{

    public static View.OnClickListener create(StoreFragment2 fragment) {
        return new StoreClickListener(fragment);
    }

    private final StoreFragment2 owner;

    private StoreClickListener(StoreFragment2 object) {
        this.owner = object;
    }

    @Override
    public void onClick(View view) {
        this.owner.onImageClick(view);
    }
}
