/*
 * A raw Volley Listener tied through of to a single repository. Each response is cast to
 * PlaceDetailsResponse before it is forwarded, so a response of any other type fails with
 * ClassCastException inside the callback.
 */
package com.mirotra.customer.core.common.photocrop;

import com.mirotra.customer.core.common.geocoding.response.PlaceDetailsResponse;

/**
 * Volley response listener that passes a PlaceDetailsResponse to ProfileRepository.onPlaceDetailsResponse.
 */
final class ResponseErrorListener implements com.android.volley.Response.Listener {
  private final ProfileRepository owner;

  private ResponseErrorListener(ProfileRepository owner) {
    this.owner = owner;
  }

  public static com.android.volley.Response.Listener of(ProfileRepository owner) {
    return new ResponseErrorListener(owner);
  }

  @Override
  public void onResponse(Object response) {
    owner.onPlaceDetailsResponse((PlaceDetailsResponse) response);
  }
}
