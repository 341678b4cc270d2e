/*
 * Supplies fragments for the main activity without network access: the store list by default, or
 * the fragment of a drawer item chosen by menu id.
 */
package com.mirotra.customer.core.main.fragments;

import android.support.v4.app.Fragment;

import com.mirotra.customer.core.common.config.DrawerItem;
import com.mirotra.customer.core.browse.StoreListHolderFragment;

import rx.Observable;

public class DefaultFragmentProvider implements FragmentProvider {

    public DefaultFragmentProvider() {
    }

    @Override
    public Observable<Fragment> getDefaultFragment() {
        // Observable.just builds the fragment when this method is called, not when the result is
        // subscribed to.
        return Observable.just(StoreListHolderFragment.reloadStores());
    }

    @Override
    public Observable<Fragment> getFragmentForMenuId(int menuId) {
        // Ids of -1 or below, and ids with no DrawerItem, fall back to the default fragment.
        if (menuId > -1) {
            final DrawerItem item = DrawerItem.getByMenuId(menuId);
            if (item != null) {
                return Observable.just(item.optionsFragment.call());
            }
        }
        return getDefaultFragment();
    }

}
