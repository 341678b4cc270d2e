/*
 * RxJava action that receives the store fetched in showStore, casts it to Store, and passes it to
 * updateItems to rebuild the viewer's image list.
 */
package com.mirotra.customer.core.store.ui;

import com.mirotra.customer.core.store.fetch.model.Store;

final class StoreDataCallback implements rx.functions.Action1 {
  private final AboutRepository fragment;

  private StoreDataCallback(AboutRepository fragment) {
    this.fragment = fragment;
  }

  public static rx.functions.Action1 create(AboutRepository fragment) {
    return new StoreDataCallback(fragment);
  }

  @Override
  public void call(Object value) {
    fragment.updateItems((Store) value);
  }
}
