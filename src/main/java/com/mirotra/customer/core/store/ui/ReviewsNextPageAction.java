/*
 * Success callback for the request made in loadNextPage. It casts the emitted page to a raw List
 * and forwards it to ReviewsFragment.onNextPageLoaded.
 */
package com.mirotra.customer.core.store.ui;

import java.util.List;

import rx.functions.Action1;

final class ReviewsNextPageAction implements Action1 {
    private final ReviewsFragment fragment;

    private ReviewsNextPageAction(ReviewsFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1 create(ReviewsFragment fragment) {
        return new ReviewsNextPageAction(fragment);
    }

    @Override
    public void call(Object list) {
        fragment.onNextPageLoaded((List) list);
    }
}
