/*
 * Volley error listener that hands every VolleyError to the showError method of the
 * FeedbackFragment it was created with. The private constructor leaves create as the only way to
 * build one.
 */
package com.mirotra.customer.core.order.details;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class CheckoutErrorListener implements Response.ErrorListener {
    private final FeedbackFragment fragment;

    private CheckoutErrorListener(final FeedbackFragment fragment) {
        this.fragment = fragment;
    }

    public static Response.ErrorListener create(final FeedbackFragment fragment) {
        return new CheckoutErrorListener(fragment);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        fragment.showError(volleyError);
    }
}
