/*
 * Supplies BaseActivity with a new CropPhotoFragment, a layout without navigation or toolbar, and
 * a passcode flag set to true, so the application's delayed foreground login check covers this
 * screen.
 */
package com.mirotra.customer.core.common.activities;

import android.support.v4.app.Fragment;

import com.mirotra.customer.core.base.activity.BaseActivity;
import com.mirotra.customer.core.common.photocrop.CropPhotoFragment;
import com.mirotra.customer.core.R;

public class CropPhotoActivity extends BaseActivity {

    @Override
    protected Fragment loadStores() {
        return CropPhotoFragment.newInstance();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.base_no_nav_no_toolbar;
    }

    @Override
    public boolean isPasscodeEnabled() {
        return true;
    }
}
