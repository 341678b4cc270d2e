/*
 * Forwards skip-button clicks to VerifyPhoneFragment.onSkipClicked, which ends the auth flow by
 * calling finishAuth(false) on the activity's AuthView.
 */
package com.mirotra.customer.core.auth.forms;

import android.view.View;

final class SkipClickListener implements View.OnClickListener {
    private final VerifyPhoneFragment fragment;

    private SkipClickListener(VerifyPhoneFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(VerifyPhoneFragment fragment) {
        return new SkipClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onSkipClicked(view);
    }
}
