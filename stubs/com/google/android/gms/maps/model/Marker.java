// Stand-in for Google Play services' com.google.android.gms.maps.model.Marker: a marker placed on a
// GoogleMap; every change is reported to the map, which redraws it and opens or closes its info window.
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

public final class Marker {
    private static int nextId;

    private final String id = "m" + (nextId++);
    private final Consumer<Marker> onChange;
    private final Consumer<Marker> onRemove;
    private LatLng position;
    private String title;
    private BitmapDescriptor icon;
    private boolean infoWindowShown;

    /**
     * Made by GoogleMap.addMarker, which passes what to do when the marker changes or is removed.
     */
    public Marker(MarkerOptions options, Consumer<Marker> onChange, Consumer<Marker> onRemove) {
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.icon = options.getIcon();
        this.onChange = onChange;
        this.onRemove = onRemove;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        onChange.accept(this);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        onChange.accept(this);
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        onChange.accept(this);
    }

    /**
     * The image the map draws for this marker (null: the default pin).
     */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
        onChange.accept(this);
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
        onChange.accept(this);
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        infoWindowShown = false;
        onRemove.accept(this);
    }

    @Override
    public String toString() {
        return "Marker{" + id + ", " + position + ", title=" + title + "}";
    }
}
