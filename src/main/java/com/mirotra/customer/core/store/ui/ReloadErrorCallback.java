/*
 * RxJava error action for the store-service fetch in showStore. The failure is cast to Throwable
 * and shown as a dialog through showReloadError.
 */
package com.mirotra.customer.core.store.ui;

final class ReloadErrorCallback implements rx.functions.Action1 {
  private final AboutRepository fragment;

  private ReloadErrorCallback(AboutRepository fragment) {
    this.fragment = fragment;
  }

  public static rx.functions.Action1 create(AboutRepository fragment) {
    return new ReloadErrorCallback(fragment);
  }

  @Override
  public void call(Object value) {
    fragment.showReloadError((Throwable) value);
  }
}
