/*
 * Action handed to ReviewAdapter in setupReviews. Calling it runs ReviewsFragment.onRefresh, which
 * clears the end flag and asks for more items.
 */
package com.mirotra.customer.core.store.ui;

import rx.functions.Action0;

final class ReviewsRefreshAction implements Action0 {
    private final ReviewsFragment fragment;

    private ReviewsRefreshAction(ReviewsFragment fragment) {
        this.fragment = fragment;
    }

    public static Action0 create(ReviewsFragment fragment) {
        return new ReviewsRefreshAction(fragment);
    }

    @Override
    public void call() {
        fragment.onRefresh();
    }
}
