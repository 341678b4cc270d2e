/*
 * Menu-item click listener bound to one FeedbackFragment and one Subject. Each click forwards that
 * Subject and the clicked item to onSubjectSelected.
 */
package com.mirotra.customer.core.order.details;

import android.view.MenuItem;

import com.mirotra.customer.core.order.dto.Subject;

final class OrderMenuItemListener implements MenuItem.OnMenuItemClickListener {
    private final FeedbackFragment fragment;
    private final Subject orderSummary;

    private OrderMenuItemListener(final FeedbackFragment fragment, final Subject orderSummary) {
        this.fragment = fragment;
        this.orderSummary = orderSummary;
    }

    public static MenuItem.OnMenuItemClickListener create(final FeedbackFragment fragment, final Subject orderSummary) {
        return new OrderMenuItemListener(fragment, orderSummary);
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // The fragment's boolean is returned unchanged, so the fragment decides whether the click
        // counts as consumed.
        return fragment.onSubjectSelected(orderSummary, menuItem);
    }
}
