/*
 * Error callback for the request made in loadNextPage. It forwards the Throwable to
 * onNextPageError, which rolls back the loaded count and marks the adapter failed.
 */
package com.mirotra.customer.core.store.ui;

import rx.functions.Action1;

final class ReviewsNextPageErrorAction implements Action1 {
    private final ReviewsFragment fragment;

    private ReviewsNextPageErrorAction(ReviewsFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1 create(ReviewsFragment fragment) {
        return new ReviewsNextPageErrorAction(fragment);
    }

    @Override
    public void call(Object throwable) {
        fragment.onNextPageError((Throwable) throwable);
    }
}
