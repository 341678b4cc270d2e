package com.mirotra.customer.core.common.photocrop;

/**
 * Action that shows each resolved address text in the picker's search field.
 */
final class StringCallbackForwarder implements rx.functions.Action1 {
  private final ProfileRepository owner;

  private StringCallbackForwarder(ProfileRepository owner) {
    this.owner = owner;
  }

  public static rx.functions.Action1 create(ProfileRepository owner) {
    return new StringCallbackForwarder(owner);
  }

  @Override
  public void call(Object address) {
    owner.setAddressText((String) address);
  }
}
