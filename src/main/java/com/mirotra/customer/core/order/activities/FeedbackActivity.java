/*
 * Drawer activity whose content is a FeedbackFragment built from the "order_id" and
 * "extra_store_id" intent extras. It requires the passcode, and finishWithSuccess closes it with
 * RESULT_OK for the caller.
 */
package com.mirotra.customer.core.order.activities;

import android.support.v4.app.Fragment;

import com.mirotra.customer.core.base.activity.DrawerActivity;
import com.mirotra.customer.core.order.details.FeedbackFragment;

public class FeedbackActivity extends DrawerActivity {
    @Override
    protected Fragment loadStores() {
        return FeedbackFragment.newInstance(getIntent().getStringExtra("order_id"), getIntent().getStringExtra("extra_store_id"));
    }

    @Override
    public boolean isPasscodeEnabled() {
        return true;
    }

    public void finishWithSuccess(){
        setResult(RESULT_OK);
        finish();
    }
}
