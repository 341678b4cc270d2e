/*
 * Lets a tap on a row flip the passcode settings switch through toggleLock. Inverting the checked
 * state fires the switch's change listener whenever one is attached.
 */
package com.mirotra.customer.core.profile.screens;

import android.view.View;

final class ProfileSwitchClickListener implements View.OnClickListener {

    private final PasscodeSettingsFragment fragment;

    private ProfileSwitchClickListener(final PasscodeSettingsFragment settingsFragment) {
        fragment = settingsFragment;
    }

    public static View.OnClickListener create(final PasscodeSettingsFragment settingsFragment) {
        return new ProfileSwitchClickListener(settingsFragment);
    }

    @Override
    public void onClick(final View view) {
        fragment.toggleLock(view);
    }
}
