/*
 * Finishes the crop flow: the Uri emitted by an Rx stream is passed, together with the source Uri
 * captured at creation, to the fragment's finishWithResult. The value must be a Uri.
 */
package com.mirotra.customer.core.common.photocrop;

import android.net.Uri;

final class UriResultAction implements rx.functions.Action1{
  private final CropPhotoFragment fragment;

  private final Uri sourceUri;

  private UriResultAction(CropPhotoFragment fragment, Uri sourceUri){
    this.fragment = fragment;
    this.sourceUri = sourceUri;
  }

  public static rx.functions.Action1 create(CropPhotoFragment fragment, Uri sourceUri) {
    return new UriResultAction(fragment,sourceUri);
  }

  @Override
  public void call(Object value) {
    this.fragment.finishWithResult(this.sourceUri, (Uri) value);
  }
}
