/*
 * Robolectric tests of a store's menu screen, opened through the `StoreScreens` helpers. They
 * cover categories, promotions as a row or a carousel, item details with a photo viewer, and
 * adding items to the cart, checked through the toolbar badge and `cart`. One test makes s1 the
 * main store so the menu shows first on the main screen, and resets it in `finally`. Another picks
 * future dates, which reload the menu and take items not served then out of the cart. A menu
 * started without a store closes to the main screen.
 */
package com.mirotra.customer.core.store;

import static com.mirotra.customer.core.store.StoreScreens.cart;
import static com.mirotra.customer.core.store.StoreScreens.openMenu;
import static com.mirotra.customer.core.store.StoreScreens.tap;
import static com.mirotra.customer.core.store.StoreScreens.waitFor;
import static com.mirotra.customer.core.store.StoreScreens.tapDrawer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotra.customer.core.R;
import com.mirotra.customer.core.StandIn;
import com.mirotra.customer.core.common.views.PhotoViewer;
import com.mirotra.customer.core.order.dto.OrderDto;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.promo.activities.PromoActivity;
import com.mirotra.customer.core.store.activities.StoreMenuActivity;
import com.mirotra.customer.core.store.adapter.PromoPagerAdapter;
import com.mirotra.customer.core.store.ui.StoreFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;

/** A store's menu, its categories and promo, items, item details and adding to the cart. */
@RunWith(RobolectricTestRunner.class)
public class StoreMenuTest {

    @BeforeClass
    public static void server() {
        StandIn.server();
    }

    @Test
    public void storeCardMenuAddsAnItemFromItsDetails() {
        StoreMenuActivity menu = openMenu("s1", "Pizza");
        List<String> shown = StandIn.texts(menu);
        // The failure message is the list of shown texts, so a failing run reports what was on
        // screen.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Forno Pizzeria", "Pizza week", "Pizza", "Drinks", "Desserts")));

        tap(menu, "Drinks");
        waitFor(menu, "Mineral water 0.5 l");
        assertTrue(StandIn.texts(menu).contains("$1.20"));

        tap(menu, "Mineral water 0.5 l");
        waitFor(menu, "Still or sparkling");
        ImageView photo = (ImageView) menu.findViewById(R.id.itemImage);
        // The photo loads asynchronously, so the check polls until the image holds a bitmap, with
        // a limit of 15.
        assertTrue("the item photo loads", StandIn.await(() -> photo.getDrawable() instanceof BitmapDrawable, 15));
        photo.performClick();
        assertTrue("the photo viewer opens", PhotoViewer.getInstance().isVisible());
        // The viewer comes from `getInstance()`, so it is closed here before the later taps.
        PhotoViewer.getInstance().closePhoto(false, true);

        tap(menu, "Add item");
        // Waiting for another drinks item shows the screen is back on the item list after adding.
        waitFor(menu, "Lemonade 0.5 l");
        // The toolbar badge counts one item in the cart.
        assertEquals("1", ((TextView) menu.findViewById(R.id.toolbar_cartQuantity)).getText().toString());
        OrderDto order = cart("s1");
        assertEquals(1, order.orderItems.size());
        assertEquals("Mineral water 0.5 l", order.orderItems.get(0).name);
        // `compareTo` ignores the scale of the price.
        assertEquals(0, new BigDecimal("1.20").compareTo(order.orderItems.get(0).localTotalPrice));
    }

    @Test
    public void promotionsOfTheStoreOpenFromItsMenu() {
        StoreMenuActivity pizzeria = openMenu("s1", "Pizza");
        tap(pizzeria, "Pizza week");
        // Tapping the promotion only records the intent; the test checks which screen it targets.
        Intent promo = shadowOf(pizzeria).getNextStartedActivity();
        assertEquals(PromoActivity.class.getName(), promo.getComponent().getClassName());

        StoreMenuActivity deli = openMenu("s3", "Cheese");
        ViewPager carousel = (ViewPager) deli.findViewById(R.id.promo_pager);
        // A store with two promotions shows them in a pager backed by `PromoPagerAdapter`.
        assertTrue("two promotions go round in the carousel", carousel.getAdapter() instanceof PromoPagerAdapter);
        assertTrue(StandIn.texts(deli).contains("Morning croissant"));
        tap(deli, "Morning croissant");
        promo = shadowOf(deli).getNextStartedActivity();
        assertEquals(PromoActivity.class.getName(), promo.getComponent().getClassName());
    }

    @Test
    public void singleStoreTenantShowsItsMenuFirstAndFromTheDrawer() throws Exception {
        // The `finally` block clears the main store even when an assertion fails, so later tests
        // do not open on the s1 menu.
        StandIn.server().setMainStore("s1");
        try {
            MainActivity main = StandIn.launch();
            waitFor(main, "Desserts");
            assertTrue(StandIn.texts(main).contains("Forno Pizzeria"));

            tapDrawer(main, "About");
            waitFor(main, "Wood-fired pizza on Garden Street.");
            tapDrawer(main, "Menu");
            waitFor(main, "Desserts");
            // After "About", the drawer's "Menu" brings the store fragment back as the current
            // one.
            assertTrue(main.getCurrentFragment() instanceof StoreFragment);

            tap(main, "Desserts");
            tap(main, "Add item");
            waitFor(main, "Tiramisu");
            assertEquals("1", ((TextView) main.findViewById(R.id.toolbar_cartQuantity)).getText().toString());
            assertEquals("Tiramisu", cart("s1").orderItems.get(0).name);
        } finally {
            StandIn.server().setMainStore(null);
        }
    }

    @Test
    public void futureMenuDateReloadsTheMenuAndDropsWhatIsNotServedThen() {
        StoreMenuActivity menu = openMenu("s3", "Cheese");
        // Before a date is picked, the menu is shown for the current time.
        assertTrue(StandIn.texts(menu).contains("Current time"));

        pickMenuDate(menu, Calendar.SATURDAY);
        waitFor(menu, "Weekend specials");
        tap(menu, "Weekend specials");
        tap(menu, "Add item");
        // The weekend item is in the cart before the date changes.
        assertEquals("Apple pie", cart("s3").orderItems.get(0).name);
        // Leaves the item details; `settle` lets pending work finish before the next pick.
        menu.onBackPressed();
        StoreScreens.settle();

        // On a Monday the pie is not served, so the reload must report it.
        pickMenuDate(menu, Calendar.MONDAY);
        // Polls until the latest dialog is showing and contains the text "Items unavailable".
        assertTrue("the unavailable items are told", StandIn.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && StandIn.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Items unavailable") != null, 15));
        assertTrue(StandIn.texts(menu).contains("Cheese"));
        assertFalse(StandIn.texts(menu).contains("Weekend specials"));
        // The item that is no longer served has been removed from the cart.
        assertTrue("the pie left the cart", cart("s3").orderItems.isEmpty());
    }

    /** Picks the next such weekday at noon in the future-menu date picker and confirms it. */
    private static void pickMenuDate(StoreMenuActivity menu, int weekday) {
        tap(menu, R.id.menu_futureRow);
        Calendar day = Calendar.getInstance();
        // The do-while adds at least one day, so the current day is never picked. On a Saturday,
        // asking for SATURDAY gives the Saturday a week later.
        do {
            day.add(Calendar.DAY_OF_MONTH, 1);
        } while (day.get(Calendar.DAY_OF_WEEK) != weekday);
        tap(menu, R.id.order_date);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tap(menu, R.id.order_time);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Sets 12:00, which is noon in the picker's 24-hour values.
        time.updateTime(12, 0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirms the picked date and time, which reloads the menu.
        tap(menu, R.id.order_timeDone);
    }

    @Test
    public void startedWithoutAStoreTheMenuClosesToTheMainScreen() {
        // a device neither starts nor resumes a screen that finished in onCreate
        StoreMenuActivity menu = Robolectric.buildActivity(StoreMenuActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StoreMenuActivity.class)).create().get();
        // Only `create()` ran; with no store in the intent the screen finished during `onCreate`.
        assertTrue(menu.isFinishing());
        // The screen that finished started the main screen.
        assertEquals(MainActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    /** The app's sign-in check, 300 ms after a screen starts, runs within this test, not in the next. */
    @org.junit.After
    public void settleTheSignInCheck() {
        // The never-true condition waits the whole limit of 1.
        StandIn.await(() -> false, 1);
    }
}
