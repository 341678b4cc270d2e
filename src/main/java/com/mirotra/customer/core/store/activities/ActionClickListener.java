/*
 * Adapts an RxJava Action0 into a View.OnClickListener: each click hands the stored action and the
 * clicked view to StoreMenuActivity.runClickAction, which decides how the action runs.
 */
package com.mirotra.customer.core.store.activities;

import android.view.View;

/**
 * Wrapper to provide view for click event to supplied action
 */

final class ActionClickListener implements View.OnClickListener {

    private final rx.functions.Action0 action;

    private ActionClickListener(rx.functions.Action0 action) {
        this.action = action;
    }

    @Override
    public void onClick(final View view) {
        StoreMenuActivity.runClickAction(action, view);
    }

    public static View.OnClickListener create(rx.functions.Action0 action) {
        return new ActionClickListener(action);
    }
}
