/*
 * Forwards each click on the view it is set on to StoreFragment.onCartButtonTappedAlt, keeping a
 * reference to the fragment passed to create.
 */
package com.mirotra.customer.core.store.ui;

import android.view.View;

final class AltCartButtonClickListener implements View.OnClickListener {
  private final StoreFragment fragment;

  private AltCartButtonClickListener(StoreFragment fragment) {this.fragment=fragment;}

  public static View.OnClickListener create(StoreFragment fragment) {
    return new AltCartButtonClickListener(fragment);
  }

  @Override
  public void onClick( View view) {
    fragment.onCartButtonTappedAlt(view);
  }
}
