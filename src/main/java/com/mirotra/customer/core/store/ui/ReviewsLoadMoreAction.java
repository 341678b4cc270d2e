/*
 * No-argument action given to the EndlessScrollListener in setupReviews. Each call runs
 * ReviewsFragment.loadNextPage, which asks for the next 10 reviews.
 */
package com.mirotra.customer.core.store.ui;

import rx.functions.Action0;

final class ReviewsLoadMoreAction implements Action0 {
    private final ReviewsFragment fragment;

    private ReviewsLoadMoreAction(ReviewsFragment fragment) {
        this.fragment = fragment;
    }

    public static Action0 create(ReviewsFragment fragment) {
        return new ReviewsLoadMoreAction(fragment);
    }

    @Override
    public void call() {
        fragment.loadNextPage();
    }
}
