/*
 * Supplies the fragment for the menu drawer entry through StoreFragment.newEmptyInstance(), with
 * the one shared instance kept by DrawerItem.MENU as that entry's screen supplier.
 */
package com.mirotra.customer.core.common.config;

import android.support.v4.app.Fragment;

import com.mirotra.customer.core.store.ui.StoreFragment;

import rx.functions.Func0;

final class MenuOptionsFactory implements Func0<Fragment> {

    private static final MenuOptionsFactory instance = new MenuOptionsFactory();

    private MenuOptionsFactory() { }

    public static Func0 getInstance() {
        return instance;
    }

    @Override
    public Fragment call() {
        return StoreFragment.newEmptyInstance();
    }
}
