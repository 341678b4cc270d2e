/*
 * An Action1 that sets the captured view's minimum height, in pixels, to each Integer it receives.
 */
package com.mirotra.customer.core.store.adapter;

import android.view.View;

final class MinHeightSetter implements rx.functions.Action1 {
    private final View view;

    private MinHeightSetter(View view) {
        this.view = view;
    }

    public static rx.functions.Action1 create(View view) {
        return new MinHeightSetter(view);
    }

    @Override
    public void call(Object obj) {
        this.view.setMinimumHeight((Integer) obj);
    }
}
