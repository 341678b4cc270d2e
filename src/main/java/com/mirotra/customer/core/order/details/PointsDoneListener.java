/*
 * Click listener that forwards each tap to PointsFragment.onDoneClicked for the fragment it was
 * created with; the static factory stands in for the private constructor.
 */
package com.mirotra.customer.core.order.details;

import android.view.View;

final class PointsDoneListener implements View.OnClickListener {

    public static View.OnClickListener create(PointsFragment fragment) {
        return new PointsDoneListener(fragment);
    }

    private final PointsFragment fragment;

    private PointsDoneListener(PointsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onDoneClicked(view);
    }

}
