package com.mirotra.customer.core.common.photocrop;

/**
 * Click listener that forwards the toolbar submit click to the picker's onDoneClick.
 */
final class ClickForwarder implements android.view.View.OnClickListener {
  private final ProfileRepository owner;

  private ClickForwarder(ProfileRepository owner) {
    this.owner = owner;
  }

  public static android.view.View.OnClickListener create(ProfileRepository owner) {
    return new ClickForwarder(owner);
  }

  @Override
  public void onClick(android.view.View view) {
    owner.onDoneClick(view);
  }
}
