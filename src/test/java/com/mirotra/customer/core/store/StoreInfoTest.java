/*
 * Robolectric tests of a store's About screen and the map screen it opens. The first test reaches
 * About through the menu and walks it in order: contacts, then the header photo into the photo
 * viewer, the phone tap against a registered dialer, and the address tap into the map with its
 * camera and marker, then the hours and reviews tabs. The second test opens store s4 from a
 * hand-made intent to check how reviews page, and the third feeds built periods to
 * FormatUtils.groupOpeningHoursByDay. Helpers count shown views, fetch the map and tap a marker
 * with synthetic touches.
 */
package com.mirotra.customer.core.store;

import static com.mirotra.customer.core.store.StoreScreens.openMenu;
import static com.mirotra.customer.core.store.StoreScreens.settle;
import static com.mirotra.customer.core.store.StoreScreens.tap;
import static com.mirotra.customer.core.store.StoreScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.mirotra.customer.core.R;
import com.mirotra.customer.core.StandIn;
import com.mirotra.customer.core.common.format.FormatUtils;
import com.mirotra.customer.core.common.views.PhotoViewer;
import com.mirotra.customer.core.store.activities.StoreInfoActivity;
import com.mirotra.customer.core.store.activities.StoreOnMapActivity;
import com.mirotra.customer.core.store.fetch.model.OpeningPeriod;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** A store's "About" screen (info, phone, address on the map, opening hours, reviews). */
@RunWith(RobolectricTestRunner.class)
public class StoreInfoTest {

    @BeforeClass
    public static void server() {
        StandIn.server();
    }

    @Test
    public void aboutShowsTheStoreDialsItsPhoneMapsItsAddressAndListsHoursAndReviews() {
        // Reached through the menu, so the About intent is whatever the toolbar tap builds.
        StoreInfoActivity about = openAbout();
        waitFor(about, "Wood-fired pizza on Garden Street.");
        String shown = StandIn.texts(about).toString();
        assertTrue(shown, shown.contains("forno@riverton-eats.example") && shown.contains("Garden Street, Riverton"));

        ImageView header = (ImageView) about.findViewById(R.id.main_backdrop);
        // The image arrives later; the wait repeats until the view holds a BitmapDrawable or its
        // limit of 15 runs out.
        assertTrue("the header photo loads", StandIn.await(() -> header.getDrawable() instanceof BitmapDrawable, 15));
        tap(about, R.id.main_toolbar);
        assertTrue("the photo viewer opens", PhotoViewer.getInstance().isVisible());
        PhotoViewer.getInstance().closePhoto(false, true);

        // Registers a dialer activity whose filter takes ACTION_DIAL with a tel scheme, so the
        // dial intent resolves under Robolectric.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(new ComponentName("dialer", "Dialer"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(new ComponentName("dialer", "Dialer"),
                intentFilter(Intent.ACTION_DIAL, "tel"));
        tap(about, R.id.store_infoPhoneClickable);
        // getNextStartedActivity also removes the intent it returns, so the next call sees the map
        // intent, not this one.
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+74950000001", dial.getDataString());

        tap(about, R.id.store_infoAddressClickable);
        Intent onMap = shadowOf(about).getNextStartedActivity();
        assertEquals(StoreOnMapActivity.class.getName(), onMap.getComponent().getClassName());
        // Robolectric only records started intents, so the map screen is built from the captured
        // one.
        StoreOnMapActivity map = Robolectric.buildActivity(StoreOnMapActivity.class, onMap).setup().get();
        GoogleMap googleMap = mapOf(map);
        LatLng centre = googleMap.getCameraPosition().target;
        // The box is centred on the marker position used below, 55.752, 37.6175, give or take 0.02
        // in latitude and 0.035 in longitude.
        assertTrue("the camera frames the delivery zone", centre.latitude > 55.732 && centre.latitude < 55.772
                && centre.longitude > 37.5825 && centre.longitude < 37.6525);
        // Each try sends a fresh tap, repeated until the info window shows or the limit of 10 runs
        // out.
        assertTrue("the marker opens the store's info window", StandIn.await(() -> tapMarker(map, googleMap, new LatLng(55.752, 37.6175)), 10));
        assertEquals("Forno Pizzeria", ((TextView) map.findViewById(R.id.map_storeName)).getText().toString());

        tab(about, 1);
        assertTrue(StandIn.texts(about).contains("Open now"));
        // Only shown views count, so rows of tabs out of sight add nothing.
        assertEquals("a row a day", 7, count(about.getWindow().getDecorView(), R.id.workGraphicItemDay));
        assertEquals("open all week, from Sunday midnight to Saturday 23:59", 7, count(about.getWindow().getDecorView(), "12:00 AM - 11:59 PM"));

        tab(about, 2);
        waitFor(about, "Tiramisu!");
        assertTrue(StandIn.texts(about).contains("3 reviews"));
    }

    @Test
    public void reviewsComeInPagesOfTen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreInfoActivity.class);
        intent.putExtra("extra_store_id", "s4");
        intent.putExtra("extra_store_name", "Night Owl Bar");
        StoreInfoActivity about = Robolectric.buildActivity(StoreInfoActivity.class, intent).setup().get();
        tab(about, 2);
        // Night 11 is on the first page; with eleven reviews, Night 1 comes only with the second.
        waitFor(about, "Night 11");
        RecyclerView reviews = (RecyclerView) about.findViewById(R.id.restaurantReviewsList);
        // the header, the ten newest and the loader of the next page
        assertEquals(12, reviews.getAdapter().getItemCount());

        assertTrue("the oldest comes with the next page, when the list is scrolled to its end", StandIn.await(() -> {
            // The last position is recomputed on each poll, as the count grows when the next page
            // lands.
            reviews.scrollToPosition(reviews.getAdapter().getItemCount() - 1);
            return StandIn.texts(about).contains("Night 1");
        }, 15));
        // Twelve again, but now the header and eleven reviews, so no loader row follows the last
        // one.
        assertEquals("the header and all eleven", 12, reviews.getAdapter().getItemCount());
    }

    @Test
    public void openingHoursKeepEveryPeriodWhenOneHoldsAnother() {
        // GMT hours since the epoch; 5 January 1970 was a Monday
        List<OpeningPeriod> periods = new ArrayList<>(Arrays.asList(period(4 * 24 + 10, 4 * 24 + 11),
                period(4 * 24 + 9, 4 * 24 + 12), period(5 * 24 + 14, 5 * 24 + 15)));
        // Hour 4*24+10 is Monday 10:00 GMT; Monday's 10:00-11:00 lies inside its 09:00-12:00, and
        // only the outer range is listed, while Tuesday keeps its 14:00-15:00.
        SparseArrayCompat<List<String>> byDay = FormatUtils.groupOpeningHoursByDay(periods, true);
        assertEquals(Collections.singletonList("09:00 - 12:00"), byDay.get(Calendar.MONDAY));
        assertEquals(Collections.singletonList("14:00 - 15:00"), byDay.get(Calendar.TUESDAY));
    }

    private static OpeningPeriod period(long fromHour, long toHour) {
        OpeningPeriod period = new OpeningPeriod();
        // Hour 106, Monday 10:00 GMT, becomes 381,600,000 ms since the epoch.
        period.startDate = new Date(TimeUnit.HOURS.toMillis(fromHour));
        period.endDate = new Date(TimeUnit.HOURS.toMillis(toHour));
        return period;
    }

    /** The store's "About" as the menu's toolbar title opens it. */
    private static StoreInfoActivity openAbout() {
        Activity menu = openMenu("s1", "Pizza");
        tap(menu, R.id.app_toolbar);
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(StoreInfoActivity.class.getName(), next.getComponent().getClassName());
        // setup() runs create, start and resume, so views and tabs exist on return.
        return Robolectric.buildActivity(StoreInfoActivity.class, next).setup().get();
    }

    /** Taps a tab of the screen (0 info, 1 opening hours, 2 reviews). */
    private static void tab(Activity about, int index) {
        ((TabLayout) about.findViewById(R.id.sliding_tabs)).getTabAt(index).select();
        settle();
    }

    private static IntentFilter intentFilter(String action, String scheme) {
        IntentFilter filter = new IntentFilter(action);
        // Implicit activity intents carry the default category, so a filter without it would not
        // match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        return filter;
    }

    private static int count(View view, String text) {
        // A TextView counts only if shown with exactly this text; the matches of every child are
        // then added.
        int n = view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString()) ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                n += count(((ViewGroup) view).getChildAt(i), text);
            }
        }
        return n;
    }

    private static int count(View view, int id) {
        int n = view.getId() == id && view.isShown() ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                n += count(((ViewGroup) view).getChildAt(i), id);
            }
        }
        return n;
    }

    private static GoogleMap mapOf(StoreOnMapActivity activity) {
        // The map view lands in the container later, so the fragment is looked up only once the
        // container has a child.
        assertTrue(StandIn.await(() -> activity.findViewById(R.id.mapContainer) != null
                && ((ViewGroup) activity.findViewById(R.id.mapContainer)).getChildCount() > 0, 5));
        // The map fragment is a child of the activity's current fragment, so that fragment's child
        // manager holds it.
        Fragment support = activity.getCurrentFragment().getChildFragmentManager().findFragmentById(R.id.mapContainer);
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        ((SupportMapFragment) support).getMapAsync(map::set);
        assertTrue(StandIn.await(() -> map.get() != null, 5));
        StandIn.await(() -> false, 1);
        return map.get();
    }

    /** Taps where the position's marker stands; true when an info window opened. */
    private static boolean tapMarker(Activity activity, GoogleMap map, LatLng position) {
        View surface = ((ViewGroup) activity.findViewById(R.id.mapContainer)).getChildAt(0);
        Point p = map.getProjection().toScreenLocation(position);
        long now = SystemClock.uptimeMillis();
        // Touches land 4 px above the projected point, since a default marker's icon stands above
        // its anchor at the bottom centre.
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y - 4, 0));
        // Same spot 50 ms later, so the pair reads as a tap, not a drag.
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, p.x, p.y - 4, 0));
        StandIn.await(() -> false, 1);
        return activity.findViewById(R.id.map_storeName) != null && activity.findViewById(R.id.map_storeName).isShown();
    }

    /** The app's sign-in check, 300 ms after a screen starts, runs within this test, not in the next. */
    @org.junit.After
    public void settleTheSignInCheck() {
        StandIn.await(() -> false, 1);
    }
}
