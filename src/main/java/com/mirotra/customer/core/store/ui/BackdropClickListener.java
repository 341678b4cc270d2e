/*
 * Click listener that passes the clicked view to the given AboutRepository's maybeOpenPhoto, which
 * opens the backdrop photo only when its checks pass.
 */
package com.mirotra.customer.core.store.ui;

import android.view.View;

final class BackdropClickListener implements View.OnClickListener {
  private final AboutRepository fragment;

  private BackdropClickListener(AboutRepository fragment) {
    this.fragment = fragment;
  }

  public static View.OnClickListener create(AboutRepository fragment) {
    return new BackdropClickListener(fragment);
  }

  @Override
  public void onClick(android.view.View view) {
    fragment.maybeOpenPhoto(view);
  }
}
