/*
 * Exercises the store map on the main screen under Robolectric. Each test grants location, puts
 * the device at FORNO, launches the main screen, waits for the list to show "Corner Coffee" and
 * then switches to the map with showMap. tapMarker projects a LatLng to screen pixels, taps there
 * and reports whether an info window showing map_storeName is up. drag pans the map with synthetic
 * touches. The tests check the first map search, the "search this area" button after a pan, and
 * switching back to the list and then to the map again.
 */
package com.mirotra.customer.core.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.mirotra.customer.core.R;
import com.mirotra.customer.core.StandIn;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.store.activities.StoreMenuActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/** The store map (toggle, markers with info windows, "search this area"). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class StoreMapTest {

    /**
     * FORNO is the device position, so the camera opens on it. The tests expect no marker at
     * CORNER until the map is moved there and searched again.
     */
    static final LatLng FORNO = new LatLng(55.752, 37.6175);
    static final LatLng CORNER = new LatLng(55.758, 37.63);

    /**
     * JUnit runs this once, before any test of the class.
     */
    @BeforeClass
    public static void server() {
        StandIn.server();
    }

    @Test
    public void mapShowsStoresOfTheVisibleAreaAndAnInfoWindowOpensTheMenu() throws Exception {
        // Location permission and position must be set before launch so that the first search
        // starts from FORNO.
        SearchLocationTest.grantLocation();
        SearchLocationTest.deviceAt(FORNO.latitude, FORNO.longitude);
        MainActivity activity = StandIn.launch();
        // The list must name Corner Coffee before the map opens, so the first search has answered.
        // On the map, the same store is then expected to have no marker.
        assertTrue(StandIn.await(() -> StandIn.texts(activity).contains("Corner Coffee"), 10));

        GoogleMap map = showMap(activity);
        // the camera starts at the device, and only what it shows is searched
        assertEquals(FORNO.latitude, map.getCameraPosition().target.latitude, 1e-6);
        // Markers arrive asynchronously, so the tap is retried within the wait until FORNO's info
        // window opens.
        assertTrue(StandIn.await(() -> tapMarker(activity, map, FORNO), 10));
        assertTrue(StandIn.texts(activity).contains("Forno Pizzeria"));
        // A tap at CORNER's projected point shows no info window, because the first search placed
        // no marker there.
        assertFalse(tapMarker(activity, map, CORNER));

        // FORNO's window is opened again, because the tap at CORNER left none shown.
        tapMarker(activity, map, FORNO);
        // The info window's clickable view sits two parents above its store-name text. Clicking it
        // is what starts the menu screen.
        View window = (View) activity.findViewById(R.id.map_storeName).getParent().getParent();
        window.performClick();
        // Robolectric records started intents instead of running them. The next one must target
        // StoreMenuActivity with FORNO's store id "s1".
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoreMenuActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("s1", started.getStringExtra("extra_store_id"));
    }

    @Test
    public void searchThisAreaSendsTheVisibleRegionAfterTheMapMoves() throws Exception {
        SearchLocationTest.grantLocation();
        SearchLocationTest.deviceAt(FORNO.latitude, FORNO.longitude);
        MainActivity activity = StandIn.launch();
        assertTrue(StandIn.await(() -> StandIn.texts(activity).contains("Corner Coffee"), 10));
        GoogleMap map = showMap(activity);
        // The test waits for the first search's markers before moving the map.
        assertTrue(StandIn.await(() -> tapMarker(activity, map, FORNO), 10));
        tapMarker(activity, map, CORNER);

        // drag the coffee house to the centre of the map
        View surface = mapView(activity);
        // The drag starts at CORNER's pixel position under the current camera and ends at the
        // surface centre, which pans the map until CORNER sits in the middle.
        Point from = map.getProjection().toScreenLocation(CORNER);
        drag(surface, from.x, from.y, surface.getWidth() / 2f, surface.getHeight() / 2f);
        View button = activity.findViewById(R.id.map_refreshSearchButton);
        // The refresh button appears only after the camera has moved, hence the wait.
        assertTrue(StandIn.await(button::isShown, 5));
        // Until the button is pressed no new search has run, so CORNER still has no marker.
        assertFalse(tapMarker(activity, map, CORNER));

        // Pressing the button hides it at once and searches the region now visible. CORNER's
        // marker then appears within the wait.
        button.performClick();
        assertFalse(button.isShown());
        assertTrue(StandIn.await(() -> tapMarker(activity, map, CORNER), 10));
        assertTrue(StandIn.texts(activity).contains("Corner Coffee"));
    }

    @Test
    public void theMapShownAgainHidesTheListAndSearchesItsAreaAgain() throws Exception {
        SearchLocationTest.grantLocation();
        SearchLocationTest.deviceAt(FORNO.latitude, FORNO.longitude);
        MainActivity activity = StandIn.launch();
        assertTrue(StandIn.await(() -> StandIn.texts(activity).contains("Corner Coffee"), 10));
        GoogleMap map = showMap(activity);
        assertTrue(StandIn.await(() -> tapMarker(activity, map, FORNO), 10));

        // showMap taps the same first child of toolbarArea. Each tap flips between list and map.
        ViewGroup toolbarArea = activity.findViewById(R.id.toolbarArea);
        toolbarArea.getChildAt(0).performClick();
        // The list must come back with its own results. The map fragment is only hidden, not
        // removed.
        assertTrue(StandIn.await(() -> StoreListTest.cardList(activity).isShown()
                && StandIn.texts(activity).contains("Corner Coffee"), 10));
        assertTrue(mapFragment(activity).isHidden());

        toolbarArea.getChildAt(0).performClick();
        // The second toggle hides the list fragment again.
        assertTrue(StandIn.await(() -> !StoreListTest.listFragment(activity).isVisible(), 5));
        // The markers match the visible area again: FORNO has one and CORNER does not.
        assertTrue(StandIn.await(() -> tapMarker(activity, map, FORNO), 10));
        assertFalse(tapMarker(activity, map, CORNER));
    }

    // ---- helpers

    static StoreMapFragment mapFragment(MainActivity activity) {
        // The map fragment is a child of whatever fragment fills fragmentContainer, found by the
        // tag "StoreListOnMapFragment". It is null until the map has been shown, which showMap
        // waits for.
        return (StoreMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)
                .getChildFragmentManager().findFragmentByTag("StoreListOnMapFragment");
    }

    /**
     * The first child of mapContainer is the map's own view, which receives the synthetic touches.
     */
    static View mapView(MainActivity activity) {
        return ((ViewGroup) activity.findViewById(R.id.mapContainer)).getChildAt(0);
    }

    /** Taps the toolbar's map button and waits for the map to load. */
    static GoogleMap showMap(MainActivity activity) {
        // Tapping the toggle adds the map fragment. The wait holds until both the fragment exists
        // and mapContainer has a child view.
        ViewGroup toolbarArea = activity.findViewById(R.id.toolbarArea);
        toolbarArea.getChildAt(0).performClick();
        assertTrue(StandIn.await(() -> mapFragment(activity) != null && activity.findViewById(R.id.mapContainer) != null
                && ((ViewGroup) activity.findViewById(R.id.mapContainer)).getChildCount() > 0, 5));
        Fragment support = mapFragment(activity).getChildFragmentManager().findFragmentById(R.id.mapContainer);
        // getMapAsync hands the map to a callback later. The AtomicReference carries it out of the
        // lambda, and the wait polls until it is set.
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        ((SupportMapFragment) support).getMapAsync(map::set);
        assertTrue(StandIn.await(() -> map.get() != null, 5));
        return map.get();
    }

    /** Taps where the position's marker would stand; true when an info window opened for it. */
    static boolean tapMarker(MainActivity activity, GoogleMap map, LatLng position) {
        View surface = mapView(activity);
        // The LatLng is turned into pixels under the current camera. Results therefore change once
        // the map has been dragged.
        Point p = map.getProjection().toScreenLocation(position);
        long now = SystemClock.uptimeMillis();
        // DOWN and UP land on the same point 50 ms apart, which makes a tap rather than a drag.
        // Both fall 4 pixels above the projected point.
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y - 4, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, p.x, p.y - 4, 0));
        // The condition never holds, so this just lets the full wait pass while the map reacts to
        // the tap.
        StandIn.await(() -> false, 1);
        // map_storeName is null until an info window has been built, hence the null check before
        // isShown.
        return activity.findViewById(R.id.map_storeName) != null && activity.findViewById(R.id.map_storeName).isShown();
    }

    static void drag(View surface, float x1, float y1, float x2, float y2) {
        long now = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x1, y1, 0));
        // Ten MOVE events step evenly from start to end, 10 ms apart. For example, from (100,100)
        // to (200,300), step i=5 lands at (150,200).
        for (int i = 1; i <= 10; i++) {
            surface.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
        }
        // UP comes at 120 ms, after the last move at 100 ms, at the exact end point.
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, x2, y2, 0));
        StandIn.await(() -> false, 1);
    }

    /** The app's sign-in check, 300 ms after a screen starts, runs within this test, not in the next. */
    @org.junit.After
    public void settleTheSignInCheck() {
        StandIn.await(() -> false, 1);
    }
}
