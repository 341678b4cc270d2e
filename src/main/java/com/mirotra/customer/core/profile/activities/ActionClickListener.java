/*
 * Turns an Action0 into a View.OnClickListener: each click passes the stored action and the
 * clicked view to AddAddressActivity.runSubmitAction, which calls the action.
 */
package com.mirotra.customer.core.profile.activities;

import android.view.View;

import rx.functions.Action0;

final class ActionClickListener implements View.OnClickListener {
    private final Action0 action;

    private ActionClickListener(Action0 action) {
        this.action = action;
    }

    public static View.OnClickListener create(Action0 action) {
        return new ActionClickListener(action);
    }

    @Override
    public void onClick(View v) {
        AddAddressActivity.runSubmitAction(action, v);
    }
}
