/*
 * Forwards a click on a marker's info window to the StoreMapFragment given to create, handing the
 * clicked Marker unchanged to its onMarkerClicked method. The constructor is private, so create is
 * the only way to build one.
 */
package com.mirotra.customer.core.browse;

final class MarkerClickListener implements com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener {
    private final StoreMapFragment presenter;

    private MarkerClickListener(StoreMapFragment presenter) {
        this.presenter = presenter;
    }

    public static com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener create(StoreMapFragment presenter) {
        return new MarkerClickListener(presenter);
    }

    @Override
    public void onInfoWindowClick(com.google.android.gms.maps.model.Marker marker) {
        presenter.onMarkerClicked(marker);
    }
}
