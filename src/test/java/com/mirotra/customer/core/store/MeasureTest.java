/*
 * Adds a weighed item from store s3's menu and drives its quantity field. The test checks when the
 * Done button becomes enabled and the price it shows. It then reads the cart item's weight and
 * total. Screen steps go through StoreScreens helpers: openMenu, tap, settle, waitFor and cart.
 * The one server is started once for the class.
 */
package com.mirotra.customer.core.store;

import static com.mirotra.customer.core.store.StoreScreens.cart;
import static com.mirotra.customer.core.store.StoreScreens.openMenu;
import static com.mirotra.customer.core.store.StoreScreens.settle;
import static com.mirotra.customer.core.store.StoreScreens.tap;
import static com.mirotra.customer.core.store.StoreScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

import com.mirotra.customer.core.R;
import com.mirotra.customer.core.StandIn;
import com.mirotra.customer.core.order.dto.OrderItem;
import com.mirotra.customer.core.store.activities.StoreMenuActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

/** A weighed item takes a quantity in its unit and is priced by it. */
@RunWith(RobolectricTestRunner.class)
public class MeasureTest {

    @BeforeClass
    public static void server() {
        StandIn.server();
    }

    @Test
    public void weighedItemIsPricedByTheEnteredQuantity() {
        StoreMenuActivity menu = openMenu("s3", "Cheese");
        tap(menu, "Cheese");
        tap(menu, "Add item");
        EditText amount = (EditText) menu.findViewById(R.id.measureAmount);
        Button done = (Button) menu.findViewById(R.id.measureDone);
        // The quantity starts at "0", and a zero quantity leaves Done disabled.
        assertEquals("0", amount.getText().toString());
        assertFalse("nothing to add yet", done.isEnabled());

        // A lone dot is not a number, so Done stays disabled.
        amount.setText(".");
        assertFalse(done.isEnabled());
        amount.setText("0.5");
        assertTrue(done.isEnabled());
        // 0.5 x 18.90 = 9.45, shown on the button; the button text is the failure message so a
        // mismatch shows what was actually there.
        assertTrue(done.getText().toString(), done.getText().toString().contains("$9.45"));

        done.performClick();
        // Lets the add finish before the menu is polled for its new text.
        settle();
        waitFor(menu, "$22.50");
        OrderItem gouda = cart("s3").orderItems.get(0);
        assertTrue(gouda.name, gouda.name.startsWith("Gouda "));
        // compareTo ignores scale, so "0.5" matches a stored 0.500, which BigDecimal.equals would
        // reject.
        assertEquals(0, new BigDecimal("0.5").compareTo(gouda.weight));
        // 18.90 a kilogram, half a kilogram
        assertEquals(0, new BigDecimal("9.45").compareTo(gouda.localTotalPrice));
    }

    /** The app's sign-in check, 300 ms after a screen starts, runs within this test, not in the next. */
    @org.junit.After
    public void settleTheSignInCheck() {
        StandIn.await(() -> false, 1);
    }
}
