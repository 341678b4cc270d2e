/*
 * Swipe-to-refresh listener for the store list; each pull calls refreshStores, which resets the
 * paging listener, sets end-reached and has the presenter reload through onResume.
 */
package com.mirotra.customer.core.browse;

import android.support.v4.widget.SwipeRefreshLayout;

final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    private final StoreListFragment fragment;

    private RefreshListener(StoreListFragment fragment) {
        this.fragment = fragment;
    }

    public static SwipeRefreshLayout.OnRefreshListener create(StoreListFragment fragment) {
        return new RefreshListener(fragment);
    }

    @Override
    public void onRefresh() {
        fragment.refreshStores();
    }
}
