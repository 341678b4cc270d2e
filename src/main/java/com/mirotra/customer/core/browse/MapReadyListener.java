package com.mirotra.customer.core.browse;

/**
 * Adapter that tells the fragment the map is ready by calling onMapShown from the library
 * callback.
 */
final class MapReadyListener implements com.google.android.gms.maps.c_2.e {
    private final StoreMapFragment presenter;

    private MapReadyListener(StoreMapFragment presenter) {
        this.presenter = presenter;
    }

    public static com.google.android.gms.maps.c_2.e create(StoreMapFragment presenter) {
        return new MapReadyListener(presenter);
    }

    @Override
    public void a() {
        presenter.onMapShown();
    }
}
