/*
 * View click listener that passes the clicked view to FeedbackFragment.showSubjectMenu. The
 * fragment is fixed when create builds the listener.
 */
package com.mirotra.customer.core.order.details;

import android.view.View;

final class ReceiptClickListener implements View.OnClickListener {
    private final FeedbackFragment fragment;

    private ReceiptClickListener(FeedbackFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(FeedbackFragment fragment) {
        return new ReceiptClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.showSubjectMenu(view);
    }
}
