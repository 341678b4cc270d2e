package com.mirotra.customer.core.common.photocrop;

/**
 * Action that hands a reverse-geocoding failure to the picker's onGeocodeError.
 */
final class ErrorCallbackForwarder implements rx.functions.Action1 {
  private final ProfileRepository owner;

  private ErrorCallbackForwarder(ProfileRepository owner) {
    this.owner = owner;
  }

  public static rx.functions.Action1 create(ProfileRepository owner) {
    return new ErrorCallbackForwarder(owner);
  }

  @Override
  public void call(Object error) {
    owner.onGeocodeError((Throwable) error);
  }
}
