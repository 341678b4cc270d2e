/*
 * Click listener on the empty-state button labelled with the open-filter text; a click calls
 * StoreListFragment.onEmptyButtonClicked, which calls hasView() on the presenter.
 */
package com.mirotra.customer.core.browse;

import android.view.View;

final class OpenFilterClickListener implements View.OnClickListener {

    private final StoreListFragment fragment;

    private OpenFilterClickListener(StoreListFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(StoreListFragment fragment) {
        return new OpenFilterClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onEmptyButtonClicked(view);
    }
}
