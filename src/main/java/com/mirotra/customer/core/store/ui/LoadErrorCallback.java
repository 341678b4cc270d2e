/*
 * RxJava error action for the request started in subscribeStore. It casts the value to Throwable
 * and hands it to publishError.
 */
package com.mirotra.customer.core.store.ui;

final class LoadErrorCallback implements rx.functions.Action1 {
  private final AboutRepository fragment;

  private LoadErrorCallback(AboutRepository fragment) {
    this.fragment = fragment;
  }

  public static rx.functions.Action1 create(AboutRepository fragment) {
    return new LoadErrorCallback(fragment);
  }

  @Override
  public void call(Object value) {
    fragment.publishError((java.lang.Throwable) value);
  }
}
