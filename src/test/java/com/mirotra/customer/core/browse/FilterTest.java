/*
 * Exercises the filter screen through its rows, slider and toolbar against the server from
 * StandIn.server(), checking which store cards or map markers remain and what the toolbar's
 * filter-count badge shows. Each test opens the screen with openFilter, picks options with tapRow
 * and applies them with submit, in that order, then polls with StandIn.await until the list or map
 * reflects the change. The tests that measure distance grant location permission and set a device
 * fix before launching, so the first load already uses that position. The rating, openFilter,
 * tapRow and submit helpers are package-visible and are not private.
 */
package com.mirotra.customer.core.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.mirotra.customer.core.R;
import com.mirotra.customer.core.StandIn;
import com.mirotra.customer.core.main.activities.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The filter screen (open now, service types, distance, sort), applied to the list and reset. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class FilterTest {

    @BeforeClass
    public static void server() {
        StandIn.server();
    }

    @Test
    public void filtersNarrowTheListCountInTheBadgeAndResetBringsAllBack() throws Exception {
        MainActivity activity = StandIn.launch();
        // The bar only shows once the unfiltered first load is done, so filtering starts from the
        // full list.
        assertTrue(StandIn.await(() -> StandIn.texts(activity).contains("Night Owl Bar"), 10));

        openFilter(activity);
        tapRow(activity, activity.getString(R.string.show_only_open));
        tapRow(activity, activity.getString(R.string.order_type_delivery));
        submit(activity);
        // Waiting for the bar to vanish shows the filtered result has arrived; the next checks
        // then read it without waiting.
        assertTrue(StandIn.await(() -> !StandIn.texts(activity).contains("Night Owl Bar"), 10));
        // the bar is closed and the coffee house does not deliver
        assertTrue(StandIn.texts(activity).contains("Forno Pizzeria"));
        assertFalse(StandIn.texts(activity).contains("Corner Coffee"));
        TextView badge = activity.findViewById(R.id.toolbar_filterCount);
        // Two options were chosen, open now and delivery, and the badge shows that count.
        assertEquals("2", badge.getText().toString());
        assertEquals(1f, badge.getAlpha(), 0f);

        openFilter(activity);
        tapRow(activity, activity.getString(R.string.reset_filters));
        assertTrue(StandIn.await(() -> StandIn.texts(activity).contains("Night Owl Bar"), 10));
        // The four seed stores come back after the reset.
        assertEquals(4, StoreListTest.cardList(activity).getAdapter().getItemCount());
        // An alpha of 0 hides the badge when no filter is active, while 1 above shows it.
        assertEquals(0f, badge.getAlpha(), 0f);
    }

    @Test
    public void distanceLimitAndRatingSortNeedASearchLocation() throws Exception {
        SearchLocationTest.grantLocation();
        SearchLocationTest.deviceAt(55.752, 37.6175);
        MainActivity activity = StandIn.launch();
        // The list is ordered by distance from the fix, so the pizzeria being first shows the
        // location has been applied.
        assertTrue(StandIn.await(() -> "Forno Pizzeria".equals(SearchLocationTest.cardName(activity, 0)), 10));

        openFilter(activity);
        SeekBar slider = activity.findViewById(R.id.rowSlider);
        slider.setProgress(2);
        // setProgress does not call onStopTrackingTouch, so the test calls it through the shadow's
        // listener, as the end of a drag would.
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        tapRow(activity, activity.getString(R.string.store_filter_selector_rating));
        submit(activity);
        // within two kilometres (the bar is just beyond), best rated first (votes move the ratings)
        assertTrue(StandIn.await(() -> StoreListTest.cardList(activity).getAdapter().getItemCount() == 3, 10));
        assertTrue(rating(activity, 0) >= rating(activity, 1) && rating(activity, 1) >= rating(activity, 2));
        // The strict check makes sure the ratings actually differ, so the ordering above is not
        // met just because they are all equal.
        assertTrue(rating(activity, 0) > rating(activity, 2));
        // The badge reads 1 here even though both a distance and a sort were set.
        assertEquals("1", ((TextView) activity.findViewById(R.id.toolbar_filterCount)).getText().toString());
    }

    @Test
    public void onTheMapTheFilterIsAppliedWithinTheVisibleArea() throws Exception {
        // The device fix is placed at the market's coordinates, where its marker is then expected
        // on the map.
        LatLng deli = new LatLng(55.74, 37.6);
        SearchLocationTest.grantLocation();
        SearchLocationTest.deviceAt(deli.latitude, deli.longitude);
        MainActivity activity = StandIn.launch();
        assertTrue(StandIn.await(() -> StandIn.texts(activity).contains("Deli Market"), 10));
        GoogleMap map = StoreMapTest.showMap(activity);
        assertTrue(StandIn.await(() -> StoreMapTest.tapMarker(activity, map, deli), 10));

        openFilter(activity);
        tapRow(activity, activity.getString(R.string.order_type_dine_in));
        submit(activity);
        // the market has no tables, and the pizzeria, which has, is outside the area
        assertTrue(StandIn.await(() -> !StoreMapTest.tapMarker(activity, map, deli), 10));
        // A filter that still matches, as the pizzeria does, is not enough: it must also lie
        // inside the area shown.
        assertFalse(StoreMapTest.tapMarker(activity, map, StoreMapTest.FORNO));
        assertEquals("1", ((TextView) activity.findViewById(R.id.toolbar_filterCount)).getText().toString());
    }

    // ---- helpers

    static float rating(MainActivity activity, int position) {
        // findViewByPosition returns null for a card that is not laid out; the tall h1200dp screen
        // keeps the first cards on screen.
        View card = StoreListTest.cardList(activity).getLayoutManager().findViewByPosition(position);
        return ((RatingBar) card.findViewById(R.id.store_ratingBar)).getRating();
    }

    static void openFilter(MainActivity activity) {
        activity.findViewById(R.id.filterButton).performClick();
        // The rows are bound after the screen appears, so the wait is for at least one child and
        // not only for the list view.
        assertTrue(StandIn.await(() -> activity.findViewById(R.id.filter_filterList) != null
                && ((RecyclerView) activity.findViewById(R.id.filter_filterList)).getChildCount() > 0, 5));
    }

    static void tapRow(MainActivity activity, String text) {
        RecyclerView rows = activity.findViewById(R.id.filter_filterList);
        // Only rows currently attached to the RecyclerView are searched, so the wanted row must be
        // on screen.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            View button = row.findViewById(R.id.rowButton);
            View name = row.findViewById(R.id.rowName);
            // A row whose rowButton carries the text is clicked on that button; otherwise a row
            // matched by its rowName is clicked as a whole.
            if (button instanceof TextView && text.contentEquals(((TextView) button).getText())) {
                button.performClick();
                // Lets the click's effect settle before the next step.
                StandIn.await(() -> false, 1);
                return;
            }
            if (name instanceof TextView && text.contentEquals(((TextView) name).getText())) {
                row.performClick();
                StandIn.await(() -> false, 1);
                return;
            }
        }
        // Reached when no attached row has the text in either place.
        throw new AssertionError("no filter row " + text);
    }

    static void submit(MainActivity activity) {
        // Searching from the filter list's parent finds the filter screen's own toolbarArea; the
        // main screen also has a view with that id, used elsewhere to switch views.
        View toolbarArea = ((View) activity.findViewById(R.id.filter_filterList).getParent()).findViewById(R.id.toolbarArea);
        ((android.view.ViewGroup) toolbarArea).getChildAt(0).performClick();
        StandIn.await(() -> false, 1);
    }

    /** The app's sign-in check, 300 ms after a screen starts, runs within this test, not in the next. */
    @org.junit.After
    public void settleTheSignInCheck() {
        // The condition is never true, so the call just waits out its whole limit.
        StandIn.await(() -> false, 1);
    }
}
