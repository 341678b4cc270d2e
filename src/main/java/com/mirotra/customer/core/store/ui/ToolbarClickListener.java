package com.mirotra.customer.core.store.ui;

import android.view.View;

import rx.functions.Action0;

/**
 * Forwards each toolbar click to StoreFragment.invokeAction, which runs the stored action.
 */
final class ToolbarClickListener implements View.OnClickListener {
  private final Action0 action;

  private ToolbarClickListener( Action0 action) {this.action=action;}

  public static View.OnClickListener create( Action0 action) {
    return new ToolbarClickListener(action);
  }

  @Override
  public void onClick( View view) {
    StoreFragment.invokeAction(action, view);
  }
}
