/*
 * Click listener on the toolbar submit button of FilterFragment; a click calls onSubmitClicked,
 * which applies the current filter through applyFilter.
 */
package com.mirotra.customer.core.browse;

import android.view.View;

final class SubmitClickListener implements View.OnClickListener {

    private final FilterFragment fragment;

    private SubmitClickListener(FilterFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(FilterFragment fragment) {
        return new SubmitClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onSubmitClicked(view);
    }
}
