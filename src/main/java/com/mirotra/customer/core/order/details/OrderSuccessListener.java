/*
 * Volley success listener that casts each response to OrderListRequest and passes it to the
 * fragment's showSubjects. A response of another type fails the cast with ClassCastException.
 */
package com.mirotra.customer.core.order.details;

import com.android.volley.Response;
import com.mirotra.customer.core.order.history.OrderListRequest;

final class OrderSuccessListener implements Response.Listener {
    private final FeedbackFragment fragment;

    private OrderSuccessListener(final FeedbackFragment fragment) {
        this.fragment = fragment;
    }

    public static Response.Listener create(final FeedbackFragment fragment) {
        return new OrderSuccessListener(fragment);
    }

    @Override
    public void onResponse(Object o) {
        fragment.showSubjects((OrderListRequest) o);
    }
}
