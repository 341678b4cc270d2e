package com.mirotra.customer.core.common.photocrop;

import com.android.volley.VolleyError;

/**
 * Volley error listener that forwards the error to ProfileRepository.access$3200 for the owning
 * repository.
 */
final class ErrorListener implements com.android.volley.j.a_2 {
  private final ProfileRepository owner;

  private ErrorListener(ProfileRepository owner) {
    this.owner = owner;
  }

  public static com.android.volley.j.a_2 of(ProfileRepository owner) {
    return new ErrorListener(owner);
  }

  @Override
  public void a(VolleyError error) {
    ProfileRepository.access$3200(owner, error);
  }
}
