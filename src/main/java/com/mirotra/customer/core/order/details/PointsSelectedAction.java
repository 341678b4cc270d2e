/*
 * Raw Action1 that casts each value to Integer and passes it to PointsFragment.showPoints, so the
 * points watcher can write a corrected value back into the field.
 */
package com.mirotra.customer.core.order.details;

import rx.functions.Action1;

final class PointsSelectedAction implements Action1 {

    public static Action1 create(PointsFragment fragment) {
        return new PointsSelectedAction(fragment);
    }

    private final PointsFragment fragment;

    private PointsSelectedAction(PointsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Object points) {
        fragment.showPoints((Integer) points);
    }

}
