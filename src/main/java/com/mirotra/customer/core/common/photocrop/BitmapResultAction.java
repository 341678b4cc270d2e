/*
 * Adapts an Rx value into a call on the crop fragment: the emitted Bitmap is shown using the
 * DisplayMetrics captured when the action was created.
 */
package com.mirotra.customer.core.common.photocrop;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;

final class BitmapResultAction implements rx.functions.Action1{
  private final CropPhotoFragment fragment;

  private final DisplayMetrics displayMetrics;

  private BitmapResultAction(CropPhotoFragment fragment, DisplayMetrics displayMetrics){
    this.fragment = fragment;
    this.displayMetrics = displayMetrics;
  }

  public static rx.functions.Action1 create(CropPhotoFragment fragment, DisplayMetrics displayMetrics) {
    return new BitmapResultAction(fragment,displayMetrics);
  }

  @Override
  public void call(Object value) {
    // The value must be a Bitmap; anything else throws ClassCastException here.
    this.fragment.showBitmap(this.displayMetrics, (Bitmap) value);
  }
}
