/*
 * Supplies the fragment for the history drawer entry by returning HistoryRepository.newInstance();
 * DrawerItem.HISTORY holds the single shared instance and calls it when the entry is chosen.
 */
package com.mirotra.customer.core.common.config;

import android.support.v4.app.Fragment;

import com.mirotra.customer.core.history.ui.HistoryRepository;

import rx.functions.Func0;

final class HistoryOptionsFactory implements Func0<Fragment> {

    private static final HistoryOptionsFactory instance = new HistoryOptionsFactory();

    private HistoryOptionsFactory() { }

    public static Func0 getInstance() {
        return instance;
    }

    @Override
    public Fragment call() {
        return HistoryRepository.newInstance();
    }
}
