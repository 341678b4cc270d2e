/*
 * Hosts the add-review fragment in a drawer activity that has the passcode enabled, and lets that
 * fragment close the screen with a result.
 */
package com.mirotra.customer.core.store.activities;

import android.support.v4.app.Fragment;

import com.mirotra.customer.core.base.activity.DrawerActivity;
import com.mirotra.customer.core.store.ui.AddReviewFragment;

public class ReviewActivity extends DrawerActivity {
    @Override
    protected Fragment loadStores() {
        return AddReviewFragment.newInstance();
    }

    @Override
    public boolean isPasscodeEnabled() {
        return true;
    }

    public void finishWithResult() {
        // -1 is Activity.RESULT_OK, so the caller's onActivityResult sees success before finish
        // closes the screen.
        setResult(-1);
        finish();
    }
}
