/*
 * Forwards a compound button's checked-state changes to the passcode settings fragment's
 * onLockToggled, passing the button and its new state unchanged. The constructor is private, so
 * create is the only way to build one, and it returns the object typed as the listener interface.
 */
package com.mirotra.customer.core.profile.screens;

import android.widget.CompoundButton;

final class ProfileCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    private final PasscodeSettingsFragment fragment;

    private ProfileCheckedChangeListener(PasscodeSettingsFragment passcodeSettingsFragment) {
        this.fragment = passcodeSettingsFragment;
    }

    public static CompoundButton.OnCheckedChangeListener create(PasscodeSettingsFragment passcodeSettingsFragment) {
        return new ProfileCheckedChangeListener(passcodeSettingsFragment);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        this.fragment.onLockToggled(compoundButton, z);
    }
}
