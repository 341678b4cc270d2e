package com.mirotra.customer.core.store.ui;

import com.mirotra.customer.core.store.fetch.model.Store;

/**
 * Success consumer for the store-data request in showStore. It rebuilds items with related images.
 */
final class StoreDataCallback implements rx.b.b_2 {
  private final AboutRepository fragment;

  private StoreDataCallback(AboutRepository fragment) {
    this.fragment = fragment;
  }

  public static rx.b.b_2 create(AboutRepository fragment) {
    return new StoreDataCallback(fragment);
  }

  @Override
  public void call(Object value) {
    fragment.updateItems((Store) value);
  }
}
