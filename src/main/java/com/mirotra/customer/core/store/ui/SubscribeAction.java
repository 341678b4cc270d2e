package com.mirotra.customer.core.store.ui;

import rx.e_2;

/**
 * Subscribe hook behind loadStores. Each new subscriber is passed to subscribeStore.
 */
final class SubscribeAction implements rx.a_2.a_3 {
  private final AboutRepository fragment;

  private SubscribeAction(AboutRepository fragment) {
    this.fragment = fragment;
  }

  public static rx.a_2.a_3 create(AboutRepository fragment) {
    return new SubscribeAction(fragment);
  }

  @Override
  public void call(Object value) {
    fragment.subscribeStore((e_2) value);
  }
}
