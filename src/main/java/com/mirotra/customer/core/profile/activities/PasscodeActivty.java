/*
 * Manages the app-lock passcode through static state in AppLockManager. If a hash is stored, the
 * user must re-enter the code through verifyAndUnlock before reaching the settings screen;
 * otherwise settings open directly. Turning the lock on opens the set-passcode screen, where
 * createPasscode stores a salted hash and saves it. Turning it off clears the hash and the locked
 * flag, then saves.
 */
package com.mirotra.customer.core.profile.activities;

import android.support.v4.app.Fragment;

import com.mirotra.customer.core.base.activity.DrawerActivity;
import com.mirotra.customer.core.common.format.AppLockManager;
import com.mirotra.customer.core.common.format.Logger;
import com.mirotra.customer.core.common.network2.Hasher;
import com.mirotra.customer.core.profile.screens.PasscodeSetFragment;
import com.mirotra.customer.core.profile.screens.PasscodeSettingsFragment;

public class PasscodeActivty  extends DrawerActivity{

    @Override
    protected Fragment loadStores() {
        // A non-empty hash means a passcode exists. passcodeHash must not be null here.
        if (AppLockManager.passcodeHash.length() > 0) {
            return PasscodeSetFragment.newOpenInstance();
        } else {
            return PasscodeSettingsFragment.newInstance();
        }
    }

    @Override
    public boolean isPasscodeEnabled() {
        return true;
    }

    /**
     * Disabling does not navigate; the current screen stays after the cleared state is saved.
     */
    public void setPasscodeEnabled(boolean enabled) {
        if (enabled) {
            replaceFragment(PasscodeSetFragment.newInstance());
        } else {
            AppLockManager.passcodeHash = "";
            AppLockManager.locked = false;
            AppLockManager.save();
        }
    }

    public void fetchGpsLocation() {
        replaceFragment(PasscodeSetFragment.newInstance());
    }

    /**
     * On a match the settings screen fades in. A false result lets the caller react to a wrong
     * code.
     */
    public Boolean verifyAndUnlock(String code) {
        if (AppLockManager.verifyPasscode(code)) {
            replaceFragmentFading(PasscodeSettingsFragment.newInstance(), true);
            return true;
        } else {
            return false;
        }
    }

    public Boolean createPasscode(String passcode) {
        storePasscode(passcode);
        hasView();
        return true;
    }

    private void storePasscode(String passcode) {
        try {
            // Each new passcode gets a fresh 16-byte random salt, kept in AppLockManager so the
            // same hash input can be rebuilt later.
            AppLockManager.salt = new byte[16];
            Hasher.random.nextBytes(AppLockManager.salt);
            byte[] passcodeBytes = passcode.getBytes("UTF-8");
            // hashed data is laid out as salt + passcode + salt
            byte[] hashData = new byte[passcodeBytes.length + 32];
            // Example: a 4-byte passcode gives a 36-byte buffer, with the salt at bytes 0-15, the
            // passcode at 16-19 and the salt again at 20-35.
            System.arraycopy(AppLockManager.salt, 0, hashData, 0, 16);
            System.arraycopy(passcodeBytes, 0, hashData, 16, passcodeBytes.length);
            System.arraycopy(AppLockManager.salt, 0, hashData, passcodeBytes.length + 16, 16);
            AppLockManager.passcodeHash = Hasher.encode(Hasher.hash(hashData, 0, hashData.length));
        } catch (Exception e) {
            Logger.logException(e);
        }
        // Persists whatever salt and hash AppLockManager now holds, then returns to the previous
        // screen.
        AppLockManager.save();
        goBack();
    }
}
