package com.mirotra.customer.core.common.photocrop;

import android.net.Uri;

import java.io.File;

import rx.Subscriber;

/**
 * Writes the cropped bitmap into the captured file and Uri, using the received value. That value
 * must be a Subscriber.
 */
final class FileResultAction implements rx.Observable.OnSubscribe{
  private final CropPhotoFragment fragment;

  private final File file;

  private final Uri uri;

  private FileResultAction(CropPhotoFragment fragment, File file, Uri uri){
    this.fragment = fragment;
    this.file = file;
    this.uri = uri;
  }

  public static rx.Observable.OnSubscribe create(CropPhotoFragment fragment, File file, Uri uri) {
    return new FileResultAction(fragment,file,uri);
  }

  @Override
  public void call(Object value) {
    this.fragment.writeCroppedBitmap(this.file, this.uri, (Subscriber) value);
  }
}
