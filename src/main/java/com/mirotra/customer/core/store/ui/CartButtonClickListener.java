/*
 * Passes every click on the view it is attached to on to onCartButtonTapped of the StoreFragment
 * captured by create, keeping no other state.
 */
package com.mirotra.customer.core.store.ui;

import android.view.View;

final class CartButtonClickListener implements View.OnClickListener {
    private final StoreFragment fragment;

    private CartButtonClickListener(StoreFragment fragment) {this.fragment=fragment;}

    public static View.OnClickListener create(StoreFragment fragment) {
        return new CartButtonClickListener(fragment);
    }

    @Override
    public void onClick( View view) {
        fragment.onCartButtonTapped(view);
    }
}
