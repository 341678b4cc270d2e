/*
 * Click listener bound to the try-again button of the store list error state; a click calls
 * onTryAgainClicked, which asks the presenter to loadStores again.
 */
package com.mirotra.customer.core.browse;

import android.view.View;

final class TryAgainClickListener implements View.OnClickListener {

    private final StoreListFragment fragment;

    private TryAgainClickListener(StoreListFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(StoreListFragment fragment) {
        return new TryAgainClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onTryAgainClicked(view);
    }
}
