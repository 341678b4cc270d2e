/*
 * Forwards resend-button clicks to VerifyPhoneFragment.onResendClicked. That method disables the
 * button, requests a new code and schedules ResendRunnable to enable the button again after the
 * timeout.
 */
package com.mirotra.customer.core.auth.forms;

import android.view.View;

final class ResendClickListener implements View.OnClickListener {
    private final VerifyPhoneFragment fragment;

    private ResendClickListener(VerifyPhoneFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(VerifyPhoneFragment fragment) {
        return new ResendClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onResendClicked(view);
    }
}
