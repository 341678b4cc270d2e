/*
 * Usable as a raw Rx Func1: it returns hasLocation's result boxed as Object, and a non-PosLocation
 * input throws ClassCastException. One instance is shared because it holds no state.
 */
package com.mirotra.customer.core.common.photocrop;

import com.mirotra.customer.core.common.misc.PosLocation;

/**
 * Singleton mapping function that turns a PosLocation into ProfileRepository.hasLocation's result.
 */
final class ProfileMapper implements rx.functions.Func1 {
  private static final ProfileMapper INSTANCE = new ProfileMapper();

  private ProfileMapper() {
  }

  public static rx.functions.Func1 getInstance() {
    return INSTANCE;
  }

  @Override
  public Object call(Object location) {
    return ProfileRepository.hasLocation((PosLocation) location);
  }
}
