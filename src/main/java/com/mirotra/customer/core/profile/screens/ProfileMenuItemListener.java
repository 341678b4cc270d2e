/*
 * Binds one lock interval to a menu item click. Each instance keeps the PasscodeSettingsFragment
 * and the interval it was created with, and on click calls onAutolockSelected with both. That
 * method's return value becomes the menu item's click-consumed flag.
 */
package com.mirotra.customer.core.profile.screens;

import android.view.MenuItem;

import com.mirotra.customer.core.common.format.AppLockManager.LockInterval;

final class ProfileMenuItemListener implements MenuItem.OnMenuItemClickListener {
    private final PasscodeSettingsFragment fragment;
    /**
     * The interval is fixed at creation, so each interval's menu item needs its own listener.
     */
    private final LockInterval lockInterval;

    private ProfileMenuItemListener(PasscodeSettingsFragment passcodeSettingsFragment, LockInterval lockInterval) {
        this.fragment = passcodeSettingsFragment;
        this.lockInterval = lockInterval;
    }

    public static MenuItem.OnMenuItemClickListener create(PasscodeSettingsFragment passcodeSettingsFragment, LockInterval lockInterval) {
        return new ProfileMenuItemListener(passcodeSettingsFragment, lockInterval);
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        return this.fragment.onAutolockSelected(this.lockInterval, menuItem);
    }
}
