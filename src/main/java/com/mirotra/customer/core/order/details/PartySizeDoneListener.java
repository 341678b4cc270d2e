/*
 * Click listener that forwards each tap to PartySizeFragment.onDoneClicked for the fragment it was
 * created with; the static factory stands in for the private constructor.
 */
package com.mirotra.customer.core.order.details;

import android.view.View;

final class PartySizeDoneListener implements View.OnClickListener {

    public static View.OnClickListener create(PartySizeFragment fragment) {
        return new PartySizeDoneListener(fragment);
    }

    private final PartySizeFragment fragment;

    private PartySizeDoneListener(PartySizeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onDoneClicked(view);
    }

}
