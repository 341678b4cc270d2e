/*
 * Bridges the map's loaded callback to the fragment: once the map has finished loading,
 * onMapLoaded calls onMapShown on the StoreMapFragment given to create.
 */
package com.mirotra.customer.core.browse;

final class MapReadyListener implements com.google.android.gms.maps.GoogleMap.OnMapLoadedCallback {
    private final StoreMapFragment presenter;

    private MapReadyListener(StoreMapFragment presenter) {
        this.presenter = presenter;
    }

    public static com.google.android.gms.maps.GoogleMap.OnMapLoadedCallback create(StoreMapFragment presenter) {
        return new MapReadyListener(presenter);
    }

    @Override
    public void onMapLoaded() {
        presenter.onMapShown();
    }
}
