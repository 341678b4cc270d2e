/*
 * Turns a view click into a call to the passcode settings fragment's showAutolockMenu, passing the
 * clicked view along. The constructor is private, so create is the only way to build one.
 */
package com.mirotra.customer.core.profile.screens;

import android.view.View;

final class ProfileTapListener implements View.OnClickListener {
    private final PasscodeSettingsFragment fragment;

    private ProfileTapListener(PasscodeSettingsFragment passcodeSettingsFragment) {
        this.fragment = passcodeSettingsFragment;
    }

    public static View.OnClickListener create(PasscodeSettingsFragment passcodeSettingsFragment) {
        return new ProfileTapListener(passcodeSettingsFragment);
    }

    @Override
    public void onClick(View view) {
        this.fragment.showAutolockMenu(view);
    }
}
