/*
 * Supplies the fragment opened by the about entry of the navigation drawer, returning whatever
 * AboutRepository.newInstance() gives; one shared instance is handed to DrawerItem.ABOUT.
 */
package com.mirotra.customer.core.common.config;

import android.support.v4.app.Fragment;

import com.mirotra.customer.core.store.ui.AboutRepository;

import rx.functions.Func0;

final class AboutOptionsFactory implements Func0<Fragment> {

    private static final AboutOptionsFactory instance = new AboutOptionsFactory();

    private AboutOptionsFactory() { }

    public static Func0 getInstance() {
        return instance;
    }

    @Override
    public Fragment call() {
        return AboutRepository.newInstance();
    }
}
