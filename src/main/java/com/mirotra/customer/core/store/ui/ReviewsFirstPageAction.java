/*
 * Success callback for the first-page reviews request made in reloadFirstPage. It casts the
 * emitted value to a raw List and gives it to ReviewsFragment.onFirstPageLoaded.
 */
package com.mirotra.customer.core.store.ui;

import java.util.List;

import rx.functions.Action1;

final class ReviewsFirstPageAction implements Action1 {
    private final ReviewsFragment fragment;

    private ReviewsFirstPageAction(ReviewsFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1 create(ReviewsFragment fragment) {
        return new ReviewsFirstPageAction(fragment);
    }

    @Override
    public void call(Object list) {
        fragment.onFirstPageLoaded((List) list);
    }
}
