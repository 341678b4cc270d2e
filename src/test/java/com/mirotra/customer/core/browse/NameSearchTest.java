package com.mirotra.customer.core.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.SearchView;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.mirotra.customer.core.R;
import com.mirotra.customer.core.StandIn;
import com.mirotra.customer.core.main.activities.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The search box narrows the list by name, and on the map the visible area too. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class NameSearchTest {

    @BeforeClass
    public static void server() {
        StandIn.server();
    }

    @Test
    public void typingANameNarrowsTheListAndClearingItBringsAllBack() throws Exception {
        MainActivity activity = StandIn.launch();
        assertTrue(StandIn.await(() -> StandIn.texts(activity).contains("Night Owl Bar"), 10));

        SearchView search = activity.findViewById(R.id.searchView);
        // Passing false filters on the typed query without submitting. Of the four seeds, only
        // Corner Coffee contains "co".
        search.setQuery("co", false);
        assertTrue(StandIn.await(() -> StoreListTest.cardList(activity).getAdapter().getItemCount() == 1, 10));
        assertTrue(StandIn.texts(activity).contains("Corner Coffee"));

        // An empty query lifts the name filter, and all four stores return.
        search.setQuery("", false);
        assertTrue(StandIn.await(() -> StoreListTest.cardList(activity).getAdapter().getItemCount() == 4, 10));
    }

    @Test
    public void onTheMapTheNameIsSearchedWithinTheVisibleArea() throws Exception {
        SearchLocationTest.grantLocation();
        SearchLocationTest.deviceAt(StoreMapTest.FORNO.latitude, StoreMapTest.FORNO.longitude);
        MainActivity activity = StandIn.launch();
        assertTrue(StandIn.await(() -> StandIn.texts(activity).contains("Corner Coffee"), 10));
        GoogleMap map = StoreMapTest.showMap(activity);
        // The map is centred on the device at Forno. Its marker being tappable shows the visible
        // area is loaded.
        assertTrue(StandIn.await(() -> StoreMapTest.tapMarker(activity, map, StoreMapTest.FORNO), 10));

        // the coffee house matches the name but stands outside the visible area
        ((SearchView) activity.findViewById(R.id.searchView)).setQuery("coffee", false);
        // Forno's marker disappearing shows the name filter reached the map.
        assertTrue(StandIn.await(() -> !StoreMapTest.tapMarker(activity, map, StoreMapTest.FORNO), 10));
        assertFalse(StoreMapTest.tapMarker(activity, map, StoreMapTest.CORNER));

        // back on the list the name still applies, the area no longer
        ((ViewGroup) activity.findViewById(R.id.toolbarArea)).getChildAt(0).performClick();
        // isShown makes sure the list, not the map, is in view before counting.
        assertTrue(StandIn.await(() -> StoreListTest.cardList(activity).isShown()
                && StoreListTest.cardList(activity).getAdapter().getItemCount() == 1, 10));
        assertEquals("Corner Coffee", SearchLocationTest.cardName(activity, 0));
    }

    /** The app's sign-in check, 300 ms after a screen starts, runs within this test, not in the next. */
    @org.junit.After
    public void settleTheSignInCheck() {
        StandIn.await(() -> false, 1);
    }
}
