/*
 * Contract through which the main activity asks for its default fragment or for the fragment of a
 * drawer menu id.
 */
package com.mirotra.customer.core.main.fragments;

import android.support.v4.app.Fragment;

import rx.Observable;

public interface FragmentProvider {

    Observable<Fragment> getDefaultFragment();

    Observable<Fragment> getFragmentForMenuId(int menuId);

}
