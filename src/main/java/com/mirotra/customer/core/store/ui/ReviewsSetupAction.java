/*
 * Success callback for the parent's store stream. It holds the fragment and its root view, and for
 * each emitted Store it calls setupReviews with both.
 */
package com.mirotra.customer.core.store.ui;

import android.view.View;

import com.mirotra.customer.core.store.fetch.model.Store;

import rx.functions.Action1;

final class ReviewsSetupAction implements Action1 {
    private final ReviewsFragment fragment;
    /**
     * Captured when onViewCreated subscribes.
     */
    private final View view;

    private ReviewsSetupAction(ReviewsFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    public static Action1 create(ReviewsFragment fragment, View view) {
        return new ReviewsSetupAction(fragment, view);
    }

    @Override
    public void call(Object o) {
        fragment.setupReviews(view, (Store) o);
    }
}
