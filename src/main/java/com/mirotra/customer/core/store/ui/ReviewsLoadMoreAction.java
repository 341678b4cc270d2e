package com.mirotra.customer.core.store.ui;

import rx.b.a_2;

/**
 * Run by EndlessScrollListener when more items are wanted; it starts the next-page request.
 */
final class ReviewsLoadMoreAction implements a_2 {
    private final ReviewsFragment fragment;

    private ReviewsLoadMoreAction(ReviewsFragment fragment) {
        this.fragment = fragment;
    }

    public static a_2 create(ReviewsFragment fragment) {
        return new ReviewsLoadMoreAction(fragment);
    }

    @Override
    public void a() {
        fragment.loadNextPage();
    }
}
