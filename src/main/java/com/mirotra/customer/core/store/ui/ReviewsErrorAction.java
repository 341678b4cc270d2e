/*
 * Rx error callback for the store subscription in ReviewsFragment.onViewCreated. It casts the
 * value to Throwable and passes it to onError.
 */
package com.mirotra.customer.core.store.ui;

import rx.functions.Action1;

final class ReviewsErrorAction implements Action1 {
    private final ReviewsFragment fragment;

    private ReviewsErrorAction(ReviewsFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1 create(ReviewsFragment fragment) {
        return new ReviewsErrorAction(fragment);
    }

    @Override
    public void call(Object p1) {
        fragment.onError((Throwable) p1);
    }
}
