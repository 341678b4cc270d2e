// Stand-in for Google Play services' com.google.android.gms.maps.GoogleMap: a flat map without tiles
// on a plain View. It keeps markers, polygons, the camera and the listeners, draws the markers,
// polygons and the my-location dot, opens one info window at a time, and turns taps and drags into
// map clicks, marker clicks and camera moves.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Surface surface;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    private final Rect padding = new Rect();
    private boolean myLocationEnabled;
    private boolean loaded;
    private OnMapLoadedCallback mapLoadedCallback;
    private OnCameraIdleListener cameraIdleListener;
    private OnMapClickListener mapClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private Marker infoMarker;
    private View infoWindow;

    GoogleMap(Context context) {
        surface = new Surface(context);
    }

    View getView() {
        return surface;
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * No permission is checked: without one the dot is just not drawn, while Play services throws
     * SecurityException here.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        surface.invalidate();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, viewport(), density());
    }

    /**
     * The camera target sits at the centre of the view less this padding, and the visible region
     * and bounds fitting leave the padding out.
     */
    public void setPadding(int left, int top, int right, int bottom) {
        padding.set(left, top, right, bottom);
        surface.invalidate();
        placeInfoWindow();
    }

    public void moveCamera(CameraUpdate update) {
        Rect viewport = viewport();
        setCamera(update.move.apply(camera, viewport.width(), viewport.height(), density()));
    }

    /**
     * Moves at once, like moveCamera; only the idle callback comes later.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, this::onMarkerChanged, this::onMarkerRemoved);
        markers.add(marker);
        surface.invalidate();
        return marker;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options, this::onPolygonRemoved);
        polygons.add(polygon);
        surface.invalidate();
        return polygon;
    }

    /**
     * Runs once, after the map's view has its size; at once when that has already happened.
     */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mapLoadedCallback = callback;
        if (loaded) {
            fireMapLoaded();
        }
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    private void fireMapLoaded() {
        OnMapLoadedCallback callback = mapLoadedCallback;
        mapLoadedCallback = null;
        if (callback != null) {
            callback.onMapLoaded();
        }
    }

    private void setCamera(CameraPosition position) {
        camera = new CameraPosition(position.target, clampZoom(position.zoom), position.tilt, position.bearing);
        surface.invalidate();
        placeInfoWindow();
        mainHandler.post(() -> {
            if (cameraIdleListener != null) {
                cameraIdleListener.onCameraIdle();
            }
        });
    }

    private int width() {
        int width = surface.getWidth();
        return width > 0 ? width : surface.getResources().getDisplayMetrics().widthPixels;
    }

    private int height() {
        int height = surface.getHeight();
        return height > 0 ? height : surface.getResources().getDisplayMetrics().heightPixels;
    }

    private Rect viewport() {
        return new Rect(padding.left, padding.top, Math.max(padding.left + 1, width() - padding.right),
                Math.max(padding.top + 1, height() - padding.bottom));
    }

    private float density() {
        return surface.getResources().getDisplayMetrics().density;
    }

    private void onMarkerChanged(Marker marker) {
        if (marker.isInfoWindowShown()) {
            if (infoMarker != marker) {
                Marker previous = infoMarker;
                infoMarker = marker;
                if (previous != null) {
                    previous.hideInfoWindow();
                }
            }
            openInfoWindow(marker);
        } else if (infoMarker == marker) {
            closeInfoWindow();
        }
        surface.invalidate();
        placeInfoWindow();
    }

    private void onMarkerRemoved(Marker marker) {
        markers.remove(marker);
        if (infoMarker == marker) {
            closeInfoWindow();
        }
        surface.invalidate();
    }

    private void onPolygonRemoved(Polygon polygon) {
        polygons.remove(polygon);
        surface.invalidate();
    }

    /**
     * The adapter's whole window, else its contents in a plain frame, else the title in a plain
     * frame; with none of these no window opens.
     */
    private void openInfoWindow(Marker marker) {
        if (infoWindow != null) {
            surface.removeView(infoWindow);
            infoWindow = null;
        }
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                window = frame(infoWindowAdapter.getInfoContents(marker));
            }
        }
        if (window == null && marker.getTitle() != null) {
            TextView title = new TextView(surface.getContext());
            title.setText(marker.getTitle());
            window = frame(title);
        }
        if (window == null) {
            return;
        }
        window.setOnClickListener(v -> {
            if (infoWindowClickListener != null) {
                infoWindowClickListener.onInfoWindowClick(marker);
            }
        });
        infoWindow = window;
        // The live view is added to the surface, so it redraws and takes its own touches; Play
        // services shows a rendered image of it, which later changes to the view do not reach.
        surface.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private View frame(View contents) {
        if (contents == null) {
            return null;
        }
        FrameLayout frame = new FrameLayout(surface.getContext());
        int padding = Math.round(8 * density());
        frame.setPadding(padding, padding, padding, padding);
        frame.setBackgroundColor(Color.WHITE);
        frame.addView(contents);
        return frame;
    }

    private void closeInfoWindow() {
        infoMarker = null;
        if (infoWindow != null) {
            surface.removeView(infoWindow);
            infoWindow = null;
        }
    }

    /**
     * Puts the open info window just above its marker's image.
     */
    private void placeInfoWindow() {
        if (infoWindow == null || infoMarker == null) {
            return;
        }
        infoWindow.measure(View.MeasureSpec.makeMeasureSpec(width(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(height(), View.MeasureSpec.AT_MOST));
        Point point = getProjection().toScreenLocation(infoMarker.getPosition());
        infoWindow.setTranslationX(point.x - infoWindow.getMeasuredWidth() / 2f);
        infoWindow.setTranslationY(point.y - markerHeight(infoMarker) - infoWindow.getMeasuredHeight());
    }

    private Bitmap markerImage(Marker marker) {
        return marker.getIcon() == null ? null : marker.getIcon().toBitmap(surface.getResources());
    }

    private float markerHeight(Marker marker) {
        Bitmap image = markerImage(marker);
        return image != null ? image.getHeight() : 24 * density();
    }

    private Marker markerAt(float x, float y) {
        Projection projection = getProjection();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            Point point = projection.toScreenLocation(marker.getPosition());
            Bitmap image = markerImage(marker);
            float halfWidth = image != null ? image.getWidth() / 2f : 8 * density();
            if (Math.abs(x - point.x) <= halfWidth && y <= point.y && y >= point.y - markerHeight(marker)) {
                return marker;
            }
        }
        return null;
    }

    /**
     * A marker tap opens its info window and centres the camera on it; any other tap closes the
     * open window and reports the point.
     */
    private void onTap(float x, float y) {
        Marker marker = markerAt(x, y);
        if (marker != null) {
            marker.showInfoWindow();
            moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), camera.zoom));
            return;
        }
        if (infoMarker != null) {
            infoMarker.hideInfoWindow();
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(getProjection().fromScreenLocation(new Point((int) x, (int) y)));
        }
    }

    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) surface.getContext().getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }

    private final class Surface extends FrameLayout {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int touchSlop;
        private float downX;
        private float downY;
        private float lastX;
        private float lastY;
        private boolean dragging;

        Surface(Context context) {
            super(context);
            setWillNotDraw(false);
            setBackgroundColor(0xFFEAE6DF);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            placeInfoWindow();
            if (!loaded && w > 0 && h > 0) {
                loaded = true;
                mainHandler.post(GoogleMap.this::fireMapLoaded);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            Projection projection = getProjection();
            for (Polygon polygon : polygons) {
                Path path = new Path();
                for (LatLng point : polygon.getPoints()) {
                    Point p = projection.toScreenLocation(point);
                    if (path.isEmpty()) {
                        path.moveTo(p.x, p.y);
                    } else {
                        path.lineTo(p.x, p.y);
                    }
                }
                path.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(polygon.getFillColor());
                canvas.drawPath(path, paint);
                paint.setStyle(Paint.Style.STROKE);
                // The stroke is always 2 dp wide; Play services uses the width set on the polygon.
                paint.setStrokeWidth(2 * density());
                paint.setColor(polygon.getStrokeColor());
                canvas.drawPath(path, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            // Each marker is drawn with its image's bottom centre on its position; visibility,
            // alpha, anchor and rotation, which Play services honours, are not read.
            for (Marker marker : markers) {
                Point p = projection.toScreenLocation(marker.getPosition());
                Bitmap image = markerImage(marker);
                if (image != null) {
                    canvas.drawBitmap(image, p.x - image.getWidth() / 2f, p.y - image.getHeight(), paint);
                } else {
                    paint.setColor(0xFFE53935);
                    canvas.drawCircle(p.x, p.y - 16 * density(), 8 * density(), paint);
                    canvas.drawRect(p.x - density(), p.y - 10 * density(), p.x + density(), p.y, paint);
                }
            }
            // The newest last-known fix is read only when something else redraws the map, and no
            // accuracy circle is drawn; Play services follows location updates and draws that
            // circle.
            Location location = myLocationEnabled ? lastKnownLocation() : null;
            if (location != null) {
                Point p = projection.toScreenLocation(new LatLng(location.getLatitude(), location.getLongitude()));
                paint.setColor(Color.WHITE);
                canvas.drawCircle(p.x, p.y, 9 * density(), paint);
                paint.setColor(0xFF4285F4);
                canvas.drawCircle(p.x, p.y, 7 * density(), paint);
            }
        }

        /**
         * Only taps and one-finger drags are handled, and the UiSettings are never read in this
         * class, while Play services also zooms by pinch and double tap and honours its gesture
         * settings.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = lastX = event.getX();
                    downY = lastY = event.getY();
                    dragging = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                        dragging = true;
                    }
                    if (dragging) {
                        // The camera goes the opposite way to the finger.
                        Rect viewport = viewport();
                        Point centre = new Point(Math.round(viewport.exactCenterX() + lastX - event.getX()),
                                Math.round(viewport.exactCenterY() + lastY - event.getY()));
                        camera = new CameraPosition(getProjection().fromScreenLocation(centre), camera.zoom,
                                camera.tilt, camera.bearing);
                        lastX = event.getX();
                        lastY = event.getY();
                        invalidate();
                        placeInfoWindow();
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    if (dragging) {
                        setCamera(camera);
                    } else {
                        onTap(event.getX(), event.getY());
                    }
                    return true;
                default:
                    return true;
            }
        }
    }
}
