/*
 * Forwards clicks on signIn_button to StartFragment.onSignInClicked, which asks the activity's
 * AuthPresenter to show the sign-in screen.
 */
package com.mirotra.customer.core.auth.forms;

import android.view.View;

final class SignInClickListener implements View.OnClickListener {
    private final StartFragment fragment;

    private SignInClickListener(StartFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(StartFragment fragment) {
        return new SignInClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onSignInClicked(view);
    }
}
