package com.mirotra.customer.core.store.ui;

import android.view.View;

/**
 * Despite its name, this forwards clicks to StoreMenuCategoriesFragment.onTryAgainClick, not to the
 * reviews screen.
 */
final class ReviewsRefreshClickListener implements View.OnClickListener {
    private final StoreMenuCategoriesFragment fragment;

    private ReviewsRefreshClickListener(StoreMenuCategoriesFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(StoreMenuCategoriesFragment fragment) {
        return new ReviewsRefreshClickListener(fragment);
    }

    @Override
    public void onClick(View p1) {
        fragment.onTryAgainClick(p1);
    }
}
