package com.mirotra.customer.core.store.ui;

/**
 * Error consumer for showCurrentStore. publishError clears loading and passes the error to
 * subscribers.
 */
final class LoadErrorCallback implements rx.b.b_2 {
  private final AboutRepository fragment;

  private LoadErrorCallback(AboutRepository fragment) {
    this.fragment = fragment;
  }

  public static rx.b.b_2 create(AboutRepository fragment) {
    return new LoadErrorCallback(fragment);
  }

  @Override
  public void call(Object value) {
    fragment.publishError((java.lang.Throwable) value);
  }
}
