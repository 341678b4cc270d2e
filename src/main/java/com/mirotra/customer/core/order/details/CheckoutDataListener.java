/*
 * Volley success listener that casts each response to ApiResponse and passes it to the onSuccess
 * method of the FeedbackFragment it was created with.
 */
package com.mirotra.customer.core.order.details;

import com.android.volley.Response;
import com.mirotra.customer.core.base.request.ApiResponse;

final class CheckoutDataListener implements Response.Listener {
    private final FeedbackFragment fragment;

    private CheckoutDataListener(final FeedbackFragment fragment) {
        this.fragment = fragment;
    }

    public static Response.Listener create(final FeedbackFragment fragment) {
        return new CheckoutDataListener(fragment);
    }

    @Override
    public void onResponse(Object o) {
        // A response of any other type fails here with ClassCastException.
        fragment.onSuccess((ApiResponse) o);
    }
}
