/*
 * Checks the home screen's store list: its cards, paging with a loader row, refresh, the empty
 * state with its filter button, and error states with retry. The server's store map is edited
 * directly through reflection on its private state and stores fields, under a lock on the state
 * object. addStores copies the seed store s2 under ids that start with added-, and
 * removeAddedStores deletes them after each test. Errors are caused by giving the store
 * repository's filter a condition the server refuses, then removing it before retry. cardList,
 * listFragment, cardWithName and addStores are package-visible; FilterTest, NameSearchTest and
 * SearchLocationTest use cardList and cardWithName.
 */
package com.mirotra.customer.core.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mirotra.customer.core.R;
import com.mirotra.customer.core.StandIn;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.config.DrawerItem;
import com.mirotra.customer.core.store.data.StoreFilter;
import com.mirotra.customer.core.store.fetch.model.Condition;
import com.mirotra.customer.core.store.fetch.model.StringCondition;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.store.activities.StoreMenuActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

/**
 * The store list on the home screen (cards, paging, refresh, empty and error states). A tall
 * screen shows the four seed stores at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class StoreListTest {

    @BeforeClass
    public static void server() {
        StandIn.server();
    }

    @After
    public void removeAddedStores() throws Exception {
        // Holds the same monitor as addStores while the shared map is edited.
        synchronized (serverState()) {
            // Only ids made by addStores begin with added-, so the four seed stores are kept. The
            // test body also calls this to clear added stores partway through.
            serverStores().keySet().removeIf(id -> id.startsWith("added-"));
        }
    }

    @Test
    public void homeScreenListsStoreCardsAndACardOpensTheMenu() throws Exception {
        MainActivity activity = StandIn.launch();
        assertTrue(StandIn.await(() -> StandIn.texts(activity).contains("Forno Pizzeria"), 10));
        assertTrue(StandIn.texts(activity).containsAll(Arrays.asList("Corner Coffee", "Deli Market", "Night Owl Bar")));
        assertEquals(4, cardList(activity).getAdapter().getItemCount());

        View card = cardWithName(activity, "Deli Market");
        card.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoreMenuActivity.class.getName(), started.getComponent().getClassName());
        // s3 is the id behind the Deli Market card.
        assertEquals("s3", started.getStringExtra("extra_store_id"));
    }

    @Test
    public void scrollingLoadsTheNextPageUntilTheLastOneAndRefreshShowsNewStores() throws Exception {
        // 24 copies plus the four seed stores give the 28 stores expected once every page is
        // loaded.
        addStores(24, "Added Store ");
        MainActivity activity = StandIn.launch();
        RecyclerView list = cardList(activity);
        StoreListFragment fragment = listFragment(activity);
        // More than four cards means the added stores are arriving, so the first page is in.
        assertTrue(StandIn.await(() -> list.getAdapter().getItemCount() > 4, 10));
        int pageSize = fragment.getPageSize();
        // a full first page and the loader row after it
        assertEquals(pageSize + 1, list.getAdapter().getItemCount());

        // Scrolling to the position just after the first page brings the loader row on screen,
        // which asks for the next page.
        list.scrollToPosition(pageSize);
        // Exactly 28 means every store is present and no loader row follows. For example, with a
        // page size of 20, the first page shows 21 rows (20 cards and the loader), then 28 cards
        // after the 8 remaining stores arrive.
        assertTrue(StandIn.await(() -> list.getAdapter().getItemCount() == 28, 10));
        StandIn.await(() -> false, 1);
        // the short second page was the last one: no loader row, no further request on scroll
        list.scrollToPosition(27);
        StandIn.await(() -> false, 2);
        assertEquals(28, list.getAdapter().getItemCount());
        // The paging listener's loaded count still equals one page size after the final short
        // page.
        assertEquals(pageSize, fragment.pagingListener.getLoadedItemCount());

        removeAddedStores();
        addStores(1, "Fresh Bakery ");
        // The fragment reloads from the first page, which now holds only the four seed stores and
        // the one new copy.
        fragment.refreshStores();
        assertTrue(StandIn.await(() -> list.getAdapter().getItemCount() == 5, 10));
        assertTrue(StandIn.await(() -> StandIn.texts(activity).contains("Fresh Bakery 0"), 5));
    }

    @Test
    public void emptyResultOffersTheFilterAndAFailedLoadOffersRetry() throws Exception {
        MainActivity activity = StandIn.launch();
        assertTrue(StandIn.await(() -> StandIn.texts(activity).contains("Forno Pizzeria"), 10));

        ((SearchView) activity.findViewById(R.id.searchView)).setQuery("sushi", false);
        assertTrue(StandIn.await(() -> activity.findViewById(R.id.empty_ui_with_button).isShown(), 10));
        assertTrue(StandIn.texts(activity).contains(activity.getString(R.string.open_filter)));
        activity.findViewById(R.id.empty_button).performClick();
        StandIn.await(() -> false, 1);
        // The filter opens inside the fullScreenHolder of the fragment in fragmentContainer, not
        // as a top-level fragment.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)
                .getChildFragmentManager().findFragmentById(R.id.fullScreenHolder) instanceof FilterFragment);
        // Closes the filter screen before the error case begins.
        activity.onBackPressed();

        // the server refuses a condition it does not know: the error state shows a message and retry
        StoreFilter refused = new StoreFilter();
        refused.addFilter(new StringCondition("x", "Colour", Condition.ConditionOperator.EQUALS, Condition.ConditionRelation.AND));
        // The repository is given this very object, so removing the condition from it below
        // changes what retry sends.
        Application.getAppComponent().getStoreRepository().setFilter(refused);
        listFragment(activity).refreshStores();
        assertTrue(StandIn.await(() -> activity.findViewById(R.id.error_ui).isShown(), 10));
        assertTrue(((TextView) activity.findViewById(R.id.error_label)).getText().length() > 0);
        assertTrue(StandIn.texts(activity).contains(activity.getString(R.string.browse_try_again)));

        // With the unknown condition gone, retry reloads the full list.
        refused.removeFilter("Colour");
        activity.findViewById(R.id.try_again_button).performClick();
        assertTrue(StandIn.await(() -> StandIn.texts(activity).contains("Night Owl Bar"), 10));
        assertFalse(activity.findViewById(R.id.error_ui).isShown());
    }

    @Test
    public void aFailedNextPageShowsRetryInTheLoaderRowAndRetryLoadsIt() throws Exception {
        addStores(24, "Added Store ");
        MainActivity activity = StandIn.launch();
        RecyclerView list = cardList(activity);
        assertTrue(StandIn.await(() -> list.getAdapter().getItemCount() > 4, 10));
        int pageSize = listFragment(activity).getPageSize();

        // the server refuses the next page
        StoreFilter filter = Application.getAppComponent().getStoreRepository().getFilter().toBlocking().first();
        filter.addFilter(new StringCondition("x", "Colour", Condition.ConditionOperator.EQUALS, Condition.ConditionRelation.AND));
        list.scrollToPosition(pageSize);
        assertTrue(StandIn.await(() -> {
            // The loader row sits at position pageSize, just after the first page's cards.
            View loader = list.getLayoutManager().findViewByPosition(pageSize);
            return loader != null && loader.findViewById(R.id.loading_error).isShown();
        }, 10));
        // A failed page adds no cards; only the loader row stays after the first page.
        assertEquals(pageSize + 1, list.getAdapter().getItemCount());

        filter.removeFilter("Colour");
        // The condition is already removed, so retry in the loader row loads the rest of the
        // stores.
        list.getLayoutManager().findViewByPosition(pageSize).findViewById(R.id.pagination_tryAgain).performClick();
        assertTrue(StandIn.await(() -> list.getAdapter().getItemCount() == 28, 10));
    }

    @Test
    public void theDrawersBrowseEntryBringsTheStoreListBack() throws Exception {
        MainActivity activity = StandIn.launch();
        assertTrue(StandIn.await(() -> StandIn.texts(activity).contains("Forno Pizzeria"), 10));
        activity.navigateTo(DrawerItem.ABOUT, false);
        // The About screen has no card list, so a null lookup shows the list is gone.
        assertTrue(StandIn.await(() -> activity.findViewById(R.id.cardList) == null, 5));

        activity.navigateTo(DrawerItem.BROWSE, false);
        assertTrue(StandIn.await(() -> StandIn.texts(activity).contains("Forno Pizzeria"), 10));
    }

    // ---- helpers

    static RecyclerView cardList(MainActivity activity) {
        return activity.findViewById(R.id.cardList);
    }

    static StoreListFragment listFragment(MainActivity activity) {
        // The list fragment is a child of the fragment in fragmentContainer, found by its tag.
        return (StoreListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)
                .getChildFragmentManager().findFragmentByTag("StoreListFragment");
    }

    static View cardWithName(MainActivity activity, String name) {
        RecyclerView list = cardList(activity);
        // Only cards attached to the RecyclerView are searched.
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            View nameView = card.findViewById(R.id.store_name);
            if (nameView instanceof TextView && name.contentEquals(((TextView) nameView).getText())) {
                return card;
            }
        }
        // Fails the test when no attached card shows the name.
        throw new AssertionError("no card for " + name);
    }

    private static Object serverState() throws Exception {
        // The server's private state field is read by reflection; this object is also the lock
        // used when editing stores.
        Field state = StandIn.server().getClass().getDeclaredField("state");
        state.setAccessible(true);
        return state.get(StandIn.server());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, JsonObject> serverStores() throws Exception {
        Object state = serverState();
        Field stores = state.getClass().getDeclaredField("stores");
        stores.setAccessible(true);
        // The stores map is keyed by store id and holds each store's JSON.
        return (Map<String, JsonObject>) stores.get(state);
    }

    /** Adds copies of a seed store under new ids and names, as the server's admin would. */
    static void addStores(int count, String namePrefix) throws Exception {
        // Holds the state object's monitor while writing to its stores map.
        synchronized (serverState()) {
            Map<String, JsonObject> stores = serverStores();
            // Every copy starts from seed store s2.
            JsonObject model = stores.get("s2");
            for (int i = 0; i < count; i++) {
                // A deep copy, so changing the id and name leaves s2 itself unchanged.
                JsonObject copy = model.deepCopy();
                copy.addProperty("id", "added-" + namePrefix.trim() + i);
                copy.addProperty("name", namePrefix + i);
                // The id uses the trimmed prefix: addStores(1, "Fresh Bakery ") adds id
                // added-Fresh Bakery0 with the name Fresh Bakery 0. An id already present is
                // replaced.
                stores.put("added-" + namePrefix.trim() + i, copy);
            }
        }
    }

    /** The app's sign-in check, 300 ms after a screen starts, runs within this test, not in the next. */
    @org.junit.After
    public void settleTheSignInCheck() {
        // The condition is never true, so the call just waits out its whole limit.
        StandIn.await(() -> false, 1);
    }
}
