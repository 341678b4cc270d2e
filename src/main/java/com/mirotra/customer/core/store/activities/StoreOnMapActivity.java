package com.mirotra.customer.core.store.activities;

import android.support.v4.app.Fragment;

import com.mirotra.customer.core.base.activity.DrawerOptionsActivity;
import com.mirotra.customer.core.store.ui.StoreMapFragment;

/**
 * Shows one store on the map; the store comes as JSON in the "store" extra (Navigator.openStoreOnMap).
 */
public class StoreOnMapActivity extends DrawerOptionsActivity {
    @Override
    protected Fragment loadStores() {
        // A missing "store" extra passes null to newInstance; this key must match the one the
        // opener sets.
        return StoreMapFragment.newInstance(getIntent().getStringExtra("store"));
    }
}
