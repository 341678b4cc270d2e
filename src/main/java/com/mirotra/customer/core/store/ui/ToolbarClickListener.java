package com.mirotra.customer.core.store.ui;

import android.view.View;

import rx.b.a_2;

/**
 * Forwards each toolbar click to StoreFragment.invokeAction, which runs the stored action.
 */
final class ToolbarClickListener implements View.OnClickListener {
  private final a_2 action;

  private ToolbarClickListener( a_2 action) {this.action=action;}

  public static View.OnClickListener create( a_2 action) {
    return new ToolbarClickListener(action);
  }

  @Override
  public void onClick( View view) {
    StoreFragment.invokeAction(action, view);
  }
}
