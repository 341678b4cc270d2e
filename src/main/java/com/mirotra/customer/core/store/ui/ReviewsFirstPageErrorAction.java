package com.mirotra.customer.core.store.ui;

import rx.b.b_2;

/**
 * Error callback for the first-page request; it shows the error view with a message.
 */
final class ReviewsFirstPageErrorAction implements b_2 {
    private final ReviewsFragment fragment;

    private ReviewsFirstPageErrorAction(ReviewsFragment fragment) {
        this.fragment = fragment;
    }

    public static b_2 create(ReviewsFragment fragment) {
        return new ReviewsFirstPageErrorAction(fragment);
    }

    @Override
    public void call(Object throwable) {
        fragment.onFirstPageError((Throwable) throwable);
    }
}
