package com.mirotra.customer.core.store.ui;

import rx.Subscriber;

/**
 * Subscribe hook behind observeStore. Each new subscriber is passed to subscribeStore.
 */
final class SubscribeAction implements rx.Observable.OnSubscribe {
  private final AboutRepository fragment;

  private SubscribeAction(AboutRepository fragment) {
    this.fragment = fragment;
  }

  public static rx.Observable.OnSubscribe create(AboutRepository fragment) {
    return new SubscribeAction(fragment);
  }

  @Override
  public void call(Object value) {
    fragment.subscribeStore((Subscriber) value);
  }
}
