/*
 * Error callback for the first-page reviews request subscribed in reloadFirstPage. It casts the
 * value to Throwable and passes it to ReviewsFragment.onFirstPageError.
 */
package com.mirotra.customer.core.store.ui;

import rx.functions.Action1;

final class ReviewsFirstPageErrorAction implements Action1 {
    private final ReviewsFragment fragment;

    private ReviewsFirstPageErrorAction(ReviewsFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1 create(ReviewsFragment fragment) {
        return new ReviewsFirstPageErrorAction(fragment);
    }

    @Override
    public void call(Object throwable) {
        fragment.onFirstPageError((Throwable) throwable);
    }
}
