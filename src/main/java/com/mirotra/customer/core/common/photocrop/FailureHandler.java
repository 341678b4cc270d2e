/*
 * Passes an error emitted by an Rx stream to the crop fragment so that it finishes with that
 * error; the value must be a Throwable.
 */
package com.mirotra.customer.core.common.photocrop;

final class FailureHandler implements rx.functions.Action1{
  private final CropPhotoFragment fragment;

  private FailureHandler(CropPhotoFragment fragment){
    this.fragment = fragment;
  }

  public static rx.functions.Action1 create(CropPhotoFragment fragment) {
    return new FailureHandler(fragment);
  }

  @Override
  public void call(Object value) {
    this.fragment.finishWithError((Throwable) value);
  }
}
