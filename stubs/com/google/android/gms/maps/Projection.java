// Stand-in for Google Play services' com.google.android.gms.maps.Projection: converts between
// screen pixels and lat/lng for one camera position and viewport (Web Mercator, 256 dp tiles). The
// viewport is the view less the map's padding; the camera target is at its centre.
package com.google.android.gms.maps;

import android.graphics.Point;
import android.graphics.Rect;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final double centerX;
    private final double centerY;
    private final double worldSize;
    private final Rect viewport;

    /**
     * Tilt and bearing are ignored here, unlike Google Maps, whose projection takes both into
     * account.
     */
    Projection(CameraPosition camera, Rect viewport, float density) {
        this.worldSize = worldSize(camera.zoom, density);
        this.centerX = x(camera.target.longitude) * worldSize;
        this.centerY = y(camera.target.latitude) * worldSize;
        this.viewport = viewport;
    }

    public Point toScreenLocation(LatLng location) {
        double dx = x(location.longitude) * worldSize - centerX;
        // The point is taken on the copy of the world nearest the camera.
        dx -= Math.rint(dx / worldSize) * worldSize;
        double dy = y(location.latitude) * worldSize - centerY;
        return new Point((int) Math.round(viewport.exactCenterX() + dx), (int) Math.round(viewport.exactCenterY() + dy));
    }

    public LatLng fromScreenLocation(Point point) {
        return new LatLng(latitude((centerY + point.y - viewport.exactCenterY()) / worldSize),
                longitude((centerX + point.x - viewport.exactCenterX()) / worldSize));
    }

    public VisibleRegion getVisibleRegion() {
        LatLng nearLeft = fromScreenLocation(new Point(viewport.left, viewport.bottom));
        LatLng nearRight = fromScreenLocation(new Point(viewport.right, viewport.bottom));
        LatLng farLeft = fromScreenLocation(new Point(viewport.left, viewport.top));
        LatLng farRight = fromScreenLocation(new Point(viewport.right, viewport.top));
        LatLngBounds bounds = LatLngBounds.builder().include(nearLeft).include(nearRight)
                .include(farLeft).include(farRight).build();
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds);
    }

    static double worldSize(float zoom, float density) {
        return 256.0 * density * Math.pow(2, zoom);
    }

    /** Longitude to a world fraction in [0, 1). */
    static double x(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** Latitude to a world fraction, 0 at the top. */
    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double longitude(double x) {
        return x * 360.0 - 180.0;
    }

    static double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }
}
