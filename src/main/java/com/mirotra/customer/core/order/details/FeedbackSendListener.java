/*
 * Click listener that forwards each tap to FeedbackFragment.onSendClicked for the fragment it was
 * created with; the static factory stands in for the private constructor.
 */
package com.mirotra.customer.core.order.details;

import android.view.View;

final class FeedbackSendListener implements View.OnClickListener {

    public static View.OnClickListener create(FeedbackFragment fragment) {
        return new FeedbackSendListener(fragment);
    }

    private final FeedbackFragment fragment;

    private FeedbackSendListener(FeedbackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onSendClicked(v);
    }

}
