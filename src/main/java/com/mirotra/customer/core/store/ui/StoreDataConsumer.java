/*
 * RxJava action for the activity's current store. Each value is cast to Store and given to
 * publishStore, which caches it and emits it to observeStore subscribers.
 */
package com.mirotra.customer.core.store.ui;

import com.mirotra.customer.core.store.fetch.model.Store;

final class StoreDataConsumer implements rx.functions.Action1 {
  private final AboutRepository fragment;

  private StoreDataConsumer(AboutRepository fragment) {
    this.fragment = fragment;
  }

  public static rx.functions.Action1 create(AboutRepository fragment) {
    return new StoreDataConsumer(fragment);
  }

  @Override
  public void call(Object value) {
    fragment.publishStore((Store) value);
  }
}
