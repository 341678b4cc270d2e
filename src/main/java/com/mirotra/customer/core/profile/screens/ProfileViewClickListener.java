/*
 * Turns a view click into a call to the passcode settings fragment's onChangeRowClick, passing the
 * clicked view along. The constructor is private, so create is the only way to build one.
 */
package com.mirotra.customer.core.profile.screens;

import android.view.View;

final class ProfileViewClickListener implements View.OnClickListener {
    private final PasscodeSettingsFragment fragment;

    private ProfileViewClickListener(PasscodeSettingsFragment passcodeSettingsFragment) {
        this.fragment = passcodeSettingsFragment;
    }

    public static View.OnClickListener create(PasscodeSettingsFragment passcodeSettingsFragment) {
        return new ProfileViewClickListener(passcodeSettingsFragment);
    }

    @Override
    public void onClick(View view) {
        this.fragment.onChangeRowClick(view);
    }
}
