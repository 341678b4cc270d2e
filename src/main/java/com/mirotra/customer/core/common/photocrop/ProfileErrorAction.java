/*
 * Each instance comes from of and is tied to the repository passed there. An argument that is not
 * a PosLocation fails with ClassCastException before it reaches the repository.
 */
package com.mirotra.customer.core.common.photocrop;

import com.mirotra.customer.core.common.misc.PosLocation;

/**
 * Action that passes each PosLocation to ProfileRepository.showLocation for the captured
 * repository.
 */
final class ProfileErrorAction implements rx.functions.Action1 {
  private final ProfileRepository repository;

  private ProfileErrorAction(ProfileRepository repository) {
    this.repository = repository;
  }

  public static rx.functions.Action1 of(ProfileRepository repository) {
    return new ProfileErrorAction(repository);
  }

  @Override
  public void call(Object location) {
    repository.showLocation((PosLocation) location);
  }
}
