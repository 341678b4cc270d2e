package com.mirotra.customer.core.profile.screens;

import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Adapts a Maps callback. When the map has loaded, the fragment moves the camera to the given
 * bounds.
 */
final class MapCameraCallback implements com.google.android.gms.maps.GoogleMap.OnMapLoadedCallback {

    private final AddAddressFragment profile;
    private final LatLngBounds.Builder bounds;

    private MapCameraCallback(AddAddressFragment profile, LatLngBounds.Builder bounds) {
        this.profile = profile;
        this.bounds = bounds;
    }

    public static com.google.android.gms.maps.GoogleMap.OnMapLoadedCallback create(AddAddressFragment profile, LatLngBounds.Builder bounds) {
        return new MapCameraCallback(profile, bounds);
    }

    @Override
    public void onMapLoaded() {
        profile.moveCameraToBounds(bounds);
    }
}
