package com.mirotra.customer.core.store.ui;

import java.util.List;

import rx.b.b_2;

/**
 * Success callback for the first-page request; it casts the emitted value to a raw List.
 */
final class ReviewsFirstPageAction implements b_2 {
    private final ReviewsFragment fragment;

    private ReviewsFirstPageAction(ReviewsFragment fragment) {
        this.fragment = fragment;
    }

    public static b_2 create(ReviewsFragment fragment) {
        return new ReviewsFirstPageAction(fragment);
    }

    @Override
    public void call(Object list) {
        fragment.onFirstPageLoaded((List) list);
    }
}
