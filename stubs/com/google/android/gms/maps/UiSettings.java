// Stand-in for Google Play services' com.google.android.gms.maps.UiSettings: keeps the switches for
// the map's own buttons.
package com.google.android.gms.maps;

public final class UiSettings {
    /**
     * Off by default, unlike Google Maps.
     */
    private boolean zoomControlsEnabled;
    private boolean myLocationButtonEnabled = true;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        this.zoomControlsEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        this.myLocationButtonEnabled = enabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }
}
