/*
 * Routes a click on any view it is attached to into onRefreshSearchClicked on the StoreMapFragment
 * given to create, passing the clicked view along.
 */
package com.mirotra.customer.core.browse;

import android.view.View;

final class ViewClickListener implements View.OnClickListener {
    private final StoreMapFragment presenter;

    private ViewClickListener(StoreMapFragment presenter) {
        this.presenter = presenter;
    }

    public static View.OnClickListener create(StoreMapFragment presenter) {
        return new ViewClickListener(presenter);
    }

    @Override
    public void onClick(View view) {
        presenter.onRefreshSearchClicked(view);
    }
}
