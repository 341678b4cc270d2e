/*
 * Forwards each click on the view it is attached to into StoreFragment2.onAddButtonClick, holding
 * the fragment that create was given.
 */
package com.mirotra.customer.core.store.ui;

import android.view.View;

final class AddButtonClickListener implements View.OnClickListener {
  private final StoreFragment2 fragment;

  private AddButtonClickListener(StoreFragment2 fragment) {this.fragment=fragment;}

  public static View.OnClickListener create(StoreFragment2 fragment) {
    return new AddButtonClickListener(fragment);
  }

  @Override
  public void onClick( View view) {
    fragment.onAddButtonClick(view);
  }
}
