package com.mirotra.customer.core.common.photocrop;

/**
 * Map click listener that reverse-geocodes the tapped point through the picker.
 */
final class MapClickForwarder implements com.google.android.gms.maps.GoogleMap.OnMapClickListener {
  private final ProfileRepository owner;

  private MapClickForwarder(ProfileRepository owner) {
    this.owner = owner;
  }

  public static com.google.android.gms.maps.GoogleMap.OnMapClickListener create(ProfileRepository owner) {
    return new MapClickForwarder(owner);
  }

  @Override
  public void onMapClick(com.google.android.gms.maps.model.LatLng latLng) {
    owner.reverseGeocode(latLng);
  }
}
