/*
 * Supplies the fragment for the browse drawer entry through
 * StoreListHolderFragment.reloadStores(), with one shared instance handed to DrawerItem.BROWSE so
 * the drawer can build the screen when it is needed.
 */
package com.mirotra.customer.core.common.config;

import android.support.v4.app.Fragment;

import com.mirotra.customer.core.browse.StoreListHolderFragment;

import rx.functions.Func0;

final class BrowseOptionsFactory implements Func0<Fragment> {

    private static final BrowseOptionsFactory instance = new BrowseOptionsFactory();

    private BrowseOptionsFactory() { }

    public static Func0 getInstance() {
        return instance;
    }

    @Override
    public Fragment call() {
        return StoreListHolderFragment.reloadStores();
    }
}
