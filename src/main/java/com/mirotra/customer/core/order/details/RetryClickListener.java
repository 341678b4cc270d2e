/*
 * View click listener that calls the held FeedbackFragment's onSubmitClicked with the clicked
 * view. The constructor is private, so create is the only entry point.
 */
package com.mirotra.customer.core.order.details;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    private final FeedbackFragment fragment;

    private RetryClickListener(FeedbackFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(FeedbackFragment fragment) {
        return new RetryClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onSubmitClicked(view);
    }
}
