/*
 * Supplies BaseActivity with the ProfileRepository fragment and turns on the home-up button after
 * the base creation runs. While the app lock is set, back handling changes.
 */
package com.mirotra.customer.core.common.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mirotra.customer.core.base.activity.BaseActivity;
import com.mirotra.customer.core.common.format.AppLockManager;
import com.mirotra.customer.core.common.photocrop.ProfileRepository;

public class LocationPickerActivity extends BaseActivity {

    @Override
    protected Fragment loadStores() {
        return ProfileRepository.newInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableHomeUp();
    }

    @Override
    public void onBackPressed() {
        // While AppLockManager.locked is set, back sends the whole task to the background instead
        // of running the default back behaviour that could leave this screen.
        if (AppLockManager.locked) {
            moveTaskToBack(true);
        } else {
            super.onBackPressed();
        }
    }
}
