/*
 * Toolbar navigation click listener for FilterFragment; a click on the close icon calls
 * onBackClicked, which only triggers the host activity's back press.
 */
package com.mirotra.customer.core.browse;

import android.view.View;

final class BackClickListener implements View.OnClickListener {

    private final FilterFragment fragment;

    private BackClickListener(FilterFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(FilterFragment fragment) {
        return new BackClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onBackClicked(view);
    }
}
