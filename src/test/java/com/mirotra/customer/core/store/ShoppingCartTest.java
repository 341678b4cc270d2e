/*
 * Fills store s1's cart from the menu with a tiramisu and a water. The test opens the cart screen
 * from the intent the cart button records, then checks how the row buttons, cancel and proceed
 * change it. Totals sit in the last row of the list, so assertTotals scrolls there before reading.
 * Signed out, the cart's action starts the sign-in screen. Signed in, Proceed moves on to the
 * order details. inRow finds a button inside the row that shows a given text.
 */
package com.mirotra.customer.core.store;

import static com.mirotra.customer.core.store.StoreScreens.cart;
import static com.mirotra.customer.core.store.StoreScreens.openMenu;
import static com.mirotra.customer.core.store.StoreScreens.settle;
import static com.mirotra.customer.core.store.StoreScreens.tap;
import static com.mirotra.customer.core.store.StoreScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mirotra.customer.core.R;
import com.mirotra.customer.core.StandIn;
import com.mirotra.customer.core.auth.activities.AuthActivity;
import com.mirotra.customer.core.order.activities.OrderActivity;
import com.mirotra.customer.core.store.activities.StoreMenuActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The cart a store's menu fills, its rows, totals, cancel and proceed. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCartTest {

    @BeforeClass
    public static void server() {
        StandIn.server();
    }

    @Test
    public void cartRowsChangeTheTotalsAndASignedOutCustomerIsAskedToSignIn() {
        Activity cart = openCart();
        waitFor(cart, "Tiramisu, 4.80");
        // 4.80 tiramisu + 1.20 water = 6.00 over 2 items.
        assertTotals(cart, "2 items", "$6.00");

        // The tiramisu row's "+" doubles that row to 9.60, giving 3 items and 10.80.
        inRow(cart, "Tiramisu, 4.80", R.id.menuItemAdd).performClick();
        settle();
        assertTrue(StandIn.texts(cart).contains("9.60"));
        assertTotals(cart, "3 items", "$10.80");

        // The water row had 1, so its "-" takes it to zero: 2 items, 9.60.
        inRow(cart, "Mineral water 0.5 l, 1.20", R.id.menuItemRemove).performClick();
        settle();
        assertTotals(cart, "2 items", "$9.60");
        // A row brought to zero is deleted from the stored cart rather than kept at quantity 0.
        assertEquals("the emptied row leaves the cart", 1, cart("s1").orderItems.size());

        tap(cart, "Sign in");
        // Signed out, the cart's action is "Sign in" and starts AuthActivity.
        Intent next = shadowOf(cart).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void cancelEmptiesTheCart() {
        Activity cart = openCart();
        waitFor(cart, "Tiramisu, 4.80");
        tap(cart, "Cancel");
        waitFor(cart, "Your cart is empty");
        // Cancel removes the store's cart entirely, so the lookup returns null.
        assertNull(cart("s1"));
    }

    @Test
    public void signedInCustomerProceedsToTheOrderDetails() {
        StoreScreens.signIn();
        Activity cart = openCart();
        waitFor(cart, "Tiramisu, 4.80");
        tap(cart, "Proceed");
        // Proceeding keeps both cart rows.
        waitFor(cart, "Order");
        assertEquals(2, cart("s1").orderItems.size());
    }

    /** A tiramisu and a water from the menu, then the menu's cart button. */
    private static Activity openCart() {
        StoreMenuActivity menu = openMenu("s1", "Desserts");
        tap(menu, "Desserts");
        tap(menu, "Add item");
        // Back returns from the item's detail to the category list, so the next category can be
        // tapped.
        menu.onBackPressed();
        settle();
        tap(menu, "Drinks");
        tap(menu, "Mineral water 0.5 l");
        tap(menu, "Add item");
        // The toolbar badge counts both items added.
        assertEquals("2", ((android.widget.TextView) menu.findViewById(R.id.toolbar_cartQuantity)).getText().toString());
        tap(menu, R.id.menu_cartButton);
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric only records the started intent, so the order screen is built from it here.
        return Robolectric.buildActivity(OrderActivity.class, next).setup().get();
    }

    private static void assertTotals(Activity cart, String items, String total) {
        RecyclerView list = (RecyclerView) cart.findViewById(R.id.orderItems);
        // RecyclerView binds only rows near the visible area, so scrolling to the last position
        // makes the totals row exist before its text is read.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
        // The failure message lists every text on screen.
        assertTrue(StandIn.texts(cart).toString(), StandIn.texts(cart).contains(items) && StandIn.texts(cart).contains(total));
    }

    /** The view with this id in the cart row showing the text. */
    private static View inRow(Activity activity, String text, int id) {
        // Climbs from the view holding the text until an ancestor contains the requested id, which
        // is that row's own button.
        View row = StandIn.find(activity.getWindow().getDecorView(), text);
        while (row.findViewById(id) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(id);
    }

    /** The app's sign-in check, 300 ms after a screen starts, runs within this test, not in the next. */
    @org.junit.After
    public void settleTheSignInCheck() {
        StandIn.await(() -> false, 1);
    }
}
