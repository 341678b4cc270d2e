/*
 * Supplies the fragment for the profile drawer entry by returning
 * ProfileTabsFragment.newInstance(); DrawerItem.PROFILE holds the shared instance and calls it
 * when that entry is chosen.
 */
package com.mirotra.customer.core.common.config;

import android.support.v4.app.Fragment;

import com.mirotra.customer.core.profile.screens.ProfileTabsFragment;

import rx.functions.Func0;

final class ProfileOptionsFactory implements Func0<Fragment> {

    private static final ProfileOptionsFactory instance = new ProfileOptionsFactory();

    private ProfileOptionsFactory() { }

    public static Func0 getInstance() {
        return instance;
    }

    @Override
    public Fragment call() {
        return ProfileTabsFragment.newInstance();
    }
}
