/*
 * Forwards a view click to StartScreenFragment.onSignUpClicked with the clicked view; create
 * returns it typed as a plain View.OnClickListener, so callers see only the interface.
 */
package com.mirotra.customer.core.auth.forms;

import android.view.View;

final class SecondActionClickListener implements View.OnClickListener {
    private final StartScreenFragment fragment;

    private SecondActionClickListener(StartScreenFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(StartScreenFragment fragment) {
        return new SecondActionClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onSignUpClicked(view);
    }
}
