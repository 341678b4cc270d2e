/*
 * Shows AvatarEditFragment as its only screen, turns on toolbar up navigation after super.onCreate
 * has run, and reports passcode protection as enabled.
 */
package com.mirotra.customer.core.profile.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mirotra.customer.core.base.activity.BaseActivity;
import com.mirotra.customer.core.profile.screens.AvatarEditFragment;

public class EditAvatarActivity extends BaseActivity {
    @Override
    protected Fragment loadStores() {
        return AvatarEditFragment.newInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableHomeUp();
    }

    @Override
    public boolean isPasscodeEnabled() {
        return true;
    }
}
