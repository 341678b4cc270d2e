/*
 * Turns an Action0 into a click listener for the submit button that
 * AddAddressActivity.enableSubmit wires up; each click goes through runRetryAction, which calls
 * the action.
 */
package com.mirotra.customer.core.profile.activities;

import android.view.View;

import rx.functions.Action0;

final class CallbackClickListener implements View.OnClickListener {
    private final Action0 action;

    private CallbackClickListener(Action0 action) {
        this.action = action;
    }

    public static View.OnClickListener create(Action0 action) {
        return new CallbackClickListener(action);
    }

    @Override
    public void onClick(View v) {
        AddAddressActivity.runRetryAction(action, v);
    }
}
