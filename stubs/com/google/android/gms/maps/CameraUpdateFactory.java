// Stand-in for Google Play services' com.google.android.gms.maps.CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate((current, width, height, density) -> position);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate((current, width, height, density) ->
                new CameraPosition(latLng, GoogleMap.clampZoom(zoom), current.tilt, current.bearing));
    }

    /**
     * Centres the bounds and takes the largest zoom at which they fit inside the view less padding.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        // Works before layout too, since the map then uses the display's size; Play services
        // throws IllegalStateException when the map has no size yet.
        return new CameraUpdate((current, width, height, density) -> {
            double left = Projection.x(bounds.southwest.longitude);
            double right = Projection.x(bounds.northeast.longitude);
            double top = Projection.y(bounds.northeast.latitude);
            double bottom = Projection.y(bounds.southwest.latitude);
            double tile = Projection.worldSize(0, density);
            double zoomX = Math.log(Math.max(1, width - 2 * padding) / ((right - left) * tile)) / Math.log(2);
            double zoomY = Math.log(Math.max(1, height - 2 * padding) / ((bottom - top) * tile)) / Math.log(2);
            LatLng center = new LatLng(Projection.latitude((top + bottom) / 2), Projection.longitude((left + right) / 2));
            return new CameraPosition(center, GoogleMap.clampZoom((float) Math.min(zoomX, zoomY)), current.tilt, current.bearing);
        });
    }
}
