/*
 * Supplies the fragment for the promo drawer entry through PromoListFragment.newInstance(), with
 * one shared instance kept by DrawerItem.PROMO as that entry's screen supplier.
 */
package com.mirotra.customer.core.common.config;

import android.support.v4.app.Fragment;

import com.mirotra.customer.core.promo.fragments.PromoListFragment;

import rx.functions.Func0;

final class PromoOptionsFactory implements Func0<Fragment> {

    private static final PromoOptionsFactory instance = new PromoOptionsFactory();

    private PromoOptionsFactory() { }

    public static Func0 getInstance() {
        return instance;
    }

    @Override
    public Fragment call() {
        return PromoListFragment.newInstance();
    }
}
