package com.mirotra.customer.core.store.ui;

import rx.b.b_2;

/**
 * Error callback for later pages; it rolls the loaded count back so the page can be retried.
 */
final class ReviewsNextPageErrorAction implements b_2 {
    private final ReviewsFragment fragment;

    private ReviewsNextPageErrorAction(ReviewsFragment fragment) {
        this.fragment = fragment;
    }

    public static b_2 create(ReviewsFragment fragment) {
        return new ReviewsNextPageErrorAction(fragment);
    }

    @Override
    public void call(Object throwable) {
        fragment.onNextPageError((Throwable) throwable);
    }
}
