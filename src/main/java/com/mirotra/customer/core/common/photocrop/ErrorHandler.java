/*
 * Passes an error emitted by an Rx stream to the crop fragment's image-load failure handler; the
 * value must be a Throwable.
 */
package com.mirotra.customer.core.common.photocrop;

final class ErrorHandler implements rx.functions.Action1{
  private final CropPhotoFragment fragment;

  private ErrorHandler(CropPhotoFragment fragment){
    this.fragment = fragment;
  }

  public static rx.functions.Action1 create(CropPhotoFragment fragment) {
    return new ErrorHandler(fragment);
  }

  @Override
  public void call(Object value) {
    this.fragment.onImageLoadFailed((Throwable) value);
  }
}
