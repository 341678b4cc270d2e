package com.mirotra.customer.core.common.photocrop;

import com.android.volley.VolleyError;

/**
 * Volley error listener that forwards the error to ProfileRepository.onNetworkError for the owning
 * repository.
 */
final class ErrorListener implements com.android.volley.Response.ErrorListener {
  private final ProfileRepository owner;

  private ErrorListener(ProfileRepository owner) {
    this.owner = owner;
  }

  public static com.android.volley.Response.ErrorListener of(ProfileRepository owner) {
    return new ErrorListener(owner);
  }

  @Override
  public void onErrorResponse(VolleyError error) {
    owner.onNetworkError(error);
  }
}
