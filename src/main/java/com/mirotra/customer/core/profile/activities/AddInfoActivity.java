/*
 * Hosts ProfileInfoFragment. fetchGpsLocation is called by that fragment after a successful save
 * or update; it reports RESULT_OK to the caller and closes the activity.
 */
package com.mirotra.customer.core.profile.activities;

import android.support.v4.app.Fragment;

import com.mirotra.customer.core.base.activity.DrawerActivity;
import com.mirotra.customer.core.profile.screens.ProfileInfoFragment;

public class AddInfoActivity extends DrawerActivity {
    @Override
    protected Fragment loadStores() {
        return ProfileInfoFragment.newInstance();
    }

    public void fetchGpsLocation() {
        setResult(RESULT_OK);
        finish();
    }
}
