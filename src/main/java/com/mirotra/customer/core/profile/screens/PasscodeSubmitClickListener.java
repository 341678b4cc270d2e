/*
 * Click listener that styleSubmitButton in PasscodeSetFragment installs on the toolbar submit
 * button; each click calls onSubmitClicked on that fragment, which runs submitPasscode.
 */
package com.mirotra.customer.core.profile.screens;

import android.view.View;

final class PasscodeSubmitClickListener implements View.OnClickListener {

    private final PasscodeSetFragment fragment;

    private PasscodeSubmitClickListener(PasscodeSetFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(PasscodeSetFragment fragment) {
        return new PasscodeSubmitClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.onSubmitClicked(v);
    }
}
