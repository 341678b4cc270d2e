/*
 * Forwards clicks on signUp_button to StartFragment.onSignUpClicked, which asks the activity's
 * AuthPresenter to show the sign-up screen.
 */
package com.mirotra.customer.core.auth.forms;

import android.view.View;

final class SignUpClickListener implements View.OnClickListener {
    private final StartFragment fragment;

    private SignUpClickListener(StartFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(StartFragment fragment) {
        return new SignUpClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onSignUpClicked(view);
    }
}
