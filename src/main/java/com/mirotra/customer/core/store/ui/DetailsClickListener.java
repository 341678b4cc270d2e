/*
 * Click listener that holds a StoreMenuCategoriesFragment and sends every click, with the clicked
 * view, to its onFutureRowClick. create is the only way to build one.
 */
package com.mirotra.customer.core.store.ui;

import android.view.View;

final class DetailsClickListener implements View.OnClickListener {
  private final StoreMenuCategoriesFragment fragment;

  private DetailsClickListener(StoreMenuCategoriesFragment fragment) {
    this.fragment = fragment;
  }

  public static View.OnClickListener create(StoreMenuCategoriesFragment fragment) {
    return new DetailsClickListener(fragment);
  }

  @Override
  public void onClick(android.view.View view) {
    fragment.onFutureRowClick(view);
  }
}
