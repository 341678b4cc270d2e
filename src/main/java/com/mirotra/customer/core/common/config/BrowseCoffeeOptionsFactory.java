/*
 * Supplies the fragment for the coffee-browsing drawer entry by calling
 * StoreListHolderFragment.reloadStores(), which is the same call the plain browse entry's factory
 * makes; DrawerItem.BROWSE_COFFEE holds the shared instance.
 */
package com.mirotra.customer.core.common.config;

import android.support.v4.app.Fragment;

import com.mirotra.customer.core.browse.StoreListHolderFragment;

import rx.functions.Func0;

final class BrowseCoffeeOptionsFactory implements Func0<Fragment> {

    private static final BrowseCoffeeOptionsFactory instance = new BrowseCoffeeOptionsFactory();

    private BrowseCoffeeOptionsFactory() { }

    public static Func0 getInstance() {
        return instance;
    }

    @Override
    public Fragment call() {
        return StoreListHolderFragment.reloadStores();
    }
}
