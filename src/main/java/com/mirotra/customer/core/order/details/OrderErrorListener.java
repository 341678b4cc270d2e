/*
 * Volley error listener that passes each VolleyError to the held FeedbackFragment. Unlike
 * CheckoutErrorListener, it calls onError rather than showError.
 */
package com.mirotra.customer.core.order.details;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class OrderErrorListener implements Response.ErrorListener {
    private final FeedbackFragment fragment;

    private OrderErrorListener(final FeedbackFragment fragment) {
        this.fragment = fragment;
    }

    public static Response.ErrorListener create(final FeedbackFragment fragment) {
        return new OrderErrorListener(fragment);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        fragment.onError(volleyError);
    }
}
