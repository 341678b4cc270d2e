/*
 * Click listener for the add button. It forwards the click to AboutRepository.reload, which
 * subscribes to observeStore again.
 */
package com.mirotra.customer.core.store.ui;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {
  private final AboutRepository fragment;

  private ReloadClickListener(AboutRepository fragment) {
    this.fragment = fragment;
  }

  public static View.OnClickListener create(AboutRepository fragment) {
    return new ReloadClickListener(fragment);
  }

  @Override
  public void onClick(android.view.View view) {
    fragment.reload(view);
  }
}
