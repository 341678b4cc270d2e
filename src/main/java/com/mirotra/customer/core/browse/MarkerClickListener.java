package com.mirotra.customer.core.browse;

/**
 * Adapter that passes each clicked marker straight to the fragment's onMarkerClicked, with no
 * filtering.
 */
final class MarkerClickListener implements com.google.android.gms.maps.c_2.c_3 {
    private final StoreMapFragment presenter;

    private MarkerClickListener(StoreMapFragment presenter) {
        this.presenter = presenter;
    }

    public static com.google.android.gms.maps.c_2.c_3 create(StoreMapFragment presenter) {
        return new MarkerClickListener(presenter);
    }

    @Override
    public void a(com.google.android.gms.maps.model.c_2 marker) {
        presenter.onMarkerClicked(marker);
    }
}
