package com.mirotra.customer.core.common.photocrop;

import com.mirotra.customer.core.common.geocoding.response.PlaceDetailsResponse;

/**
 * Volley response listener that passes a PlaceDetailsResponse to ProfileRepository.access$3400.
 */
final class ResponseErrorListener implements com.android.volley.j.b_2 {
  private final ProfileRepository owner;

  private ResponseErrorListener(ProfileRepository owner) {
    this.owner = owner;
  }

  public static com.android.volley.j.b_2 of(ProfileRepository owner) {
    return new ResponseErrorListener(owner);
  }

  /**
   * The response must be a PlaceDetailsResponse, or the cast fails.
   */
  @Override
  public void a(Object response) {
    ProfileRepository.access$3400(owner, (PlaceDetailsResponse) response);
  }
}
