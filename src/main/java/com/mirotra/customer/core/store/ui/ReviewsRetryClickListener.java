/*
 * Click handler bound to the try-again button in ReviewsFragment.onViewReady. Each click calls
 * onRetryClick, which reloads the first page of reviews.
 */
package com.mirotra.customer.core.store.ui;

import android.view.View;

final class ReviewsRetryClickListener implements View.OnClickListener {
    private final ReviewsFragment fragment;

    private ReviewsRetryClickListener(ReviewsFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(ReviewsFragment fragment) {
        return new ReviewsRetryClickListener(fragment);
    }

    @Override
    public void onClick(View p1) {
        fragment.onRetryClick(p1);
    }
}
