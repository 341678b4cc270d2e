package com.mirotra.customer.core.store.ui;

/**
 * Error consumer for the store-data request in showStore. It shows an error dialog.
 */
final class ReloadErrorCallback implements rx.b.b_2 {
  private final AboutRepository fragment;

  private ReloadErrorCallback(AboutRepository fragment) {
    this.fragment = fragment;
  }

  public static rx.b.b_2 create(AboutRepository fragment) {
    return new ReloadErrorCallback(fragment);
  }

  @Override
  public void call(Object value) {
    fragment.showReloadError((Throwable) value);
  }
}
