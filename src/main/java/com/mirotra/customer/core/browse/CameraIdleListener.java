/*
 * Adapts the map's camera-idle event to the fragment: each time the camera stops moving,
 * onCameraIdle calls updateZoom on the StoreMapFragment given to create.
 */
package com.mirotra.customer.core.browse;

final class CameraIdleListener implements com.google.android.gms.maps.GoogleMap.OnCameraIdleListener {
    private final StoreMapFragment presenter;

    private CameraIdleListener(StoreMapFragment presenter) {
        this.presenter = presenter;
    }

    public static com.google.android.gms.maps.GoogleMap.OnCameraIdleListener create(StoreMapFragment presenter) {
        return new CameraIdleListener(presenter);
    }

    @Override
    public void onCameraIdle() {
        presenter.updateZoom();
    }
}
