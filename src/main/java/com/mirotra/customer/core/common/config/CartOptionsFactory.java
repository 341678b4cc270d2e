/*
 * Supplies the fragment for the cart drawer entry by returning CartRepository.newInstance(); the
 * single shared instance is what DrawerItem.CART stores and calls when that entry is chosen.
 */
package com.mirotra.customer.core.common.config;

import android.support.v4.app.Fragment;

import com.mirotra.customer.core.order.details.CartRepository;

import rx.functions.Func0;

final class CartOptionsFactory implements Func0<Fragment> {

    private static final CartOptionsFactory instance = new CartOptionsFactory();

    private CartOptionsFactory() { }

    public static Func0 getInstance() {
        return instance;
    }

    @Override
    public Fragment call() {
        return CartRepository.newInstance();
    }
}
