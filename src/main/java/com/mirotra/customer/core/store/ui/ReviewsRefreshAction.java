package com.mirotra.customer.core.store.ui;

import rx.b.a_2;

/**
 * Run by the adapter's refresh hook; it clears the end flag and asks the listener to load more.
 */
final class ReviewsRefreshAction implements a_2 {
    private final ReviewsFragment fragment;

    private ReviewsRefreshAction(ReviewsFragment fragment) {
        this.fragment = fragment;
    }

    public static a_2 create(ReviewsFragment fragment) {
        return new ReviewsRefreshAction(fragment);
    }

    @Override
    public void a() {
        fragment.onRefresh();
    }
}
