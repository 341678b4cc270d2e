// Stand-in for Google Play services' com.google.android.gms.maps.model.Polygon: a filled ring drawn
// on a GoogleMap until it is removed.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class Polygon {
    private final List<LatLng> points;
    private final int fillColor;
    private final int strokeColor;
    private final Consumer<Polygon> onRemove;

    /**
     * Made by GoogleMap.addPolygon, which passes what to do when the polygon is removed.
     */
    public Polygon(PolygonOptions options, Consumer<Polygon> onRemove) {
        this.points = new ArrayList<>(options.getPoints());
        this.fillColor = options.getFillColor();
        this.strokeColor = options.getStrokeColor();
        this.onRemove = onRemove;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void remove() {
        onRemove.accept(this);
    }
}
