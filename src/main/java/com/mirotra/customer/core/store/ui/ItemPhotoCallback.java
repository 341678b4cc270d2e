/*
 * RxJava action that casts each received value to Image and passes it to
 * AboutRepository.showItemImage. openPhotoViewer installs it as the photo viewer's close action.
 */
package com.mirotra.customer.core.store.ui;

import com.mirotra.customer.core.store.fetch.model.Image;

final class ItemPhotoCallback implements rx.functions.Action1 {
  private final AboutRepository fragment;

  private ItemPhotoCallback(AboutRepository fragment) {
    this.fragment = fragment;
  }

  public static rx.functions.Action1 create(AboutRepository fragment) {
    return new ItemPhotoCallback(fragment);
  }

  @Override
  public void call(Object value) {
    fragment.showItemImage((Image) value);
  }
}
