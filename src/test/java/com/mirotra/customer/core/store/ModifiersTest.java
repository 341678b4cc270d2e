/*
 * Walks store s1's modifier flow step by step through the menu screen. Picking a size reveals a
 * required crust group. Optional extras show Next, and their "+" buttons turn disabled at per-item
 * and per-group limits. The last step shows Done and a summary. After confirming, the test reads
 * the cart item built from the choices and checks its price and modifier count. plus() and shown()
 * locate the views the assertions need.
 */
package com.mirotra.customer.core.store;

import static com.mirotra.customer.core.store.StoreScreens.cart;
import static com.mirotra.customer.core.store.StoreScreens.openMenu;
import static com.mirotra.customer.core.store.StoreScreens.tap;
import static com.mirotra.customer.core.store.StoreScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.mirotra.customer.core.R;
import com.mirotra.customer.core.StandIn;
import com.mirotra.customer.core.order.dto.OrderItem;
import com.mirotra.customer.core.store.activities.StoreMenuActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

/** Choosing an item's modifiers (required and nested groups, limits, prices). */
@RunWith(RobolectricTestRunner.class)
public class ModifiersTest {

    @BeforeClass
    public static void server() {
        StandIn.server();
    }

    @Test
    public void requiredNestedGroupsAndLimitsDecideWhatCanBeConfirmedAndThePrice() {
        StoreMenuActivity menu = openMenu("s1", "Pizza");
        tap(menu, "Pizza");
        tap(menu, "Add item");
        waitFor(menu, "Large, 32 cm");
        // Before a size is picked, neither Done nor Next is offered.
        assertFalse("nothing chosen yet", shown(menu, R.id.doneModifiersChoiceButton) || shown(menu, R.id.nextModifiersChoiceButton));

        // Choosing a size opens a nested group: the crust options appear only after it.
        tap(menu, "Large, 32 cm");
        waitFor(menu, "Thick crust");
        // The crust group is required, so Done stays hidden until a crust is picked.
        assertFalse("the crust of a large pizza is required", shown(menu, R.id.doneModifiersChoiceButton));

        tap(menu, "Thick crust");
        waitFor(menu, "Olives");
        assertTrue("extras are optional", shown(menu, R.id.nextModifiersChoiceButton));
        View cheese = plus(menu, "Extra cheese");
        View olives = plus(menu, "Olives");
        cheese.performClick();
        cheese.performClick();
        // Two taps use up the per-extra limit of 2, so cheese's "+" turns disabled while olives'
        // "+" stays enabled.
        assertFalse("two of one extra at most", cheese.isEnabled());
        assertTrue(olives.isEnabled());
        olives.performClick();
        // Two cheeses plus one olive reach the group limit of 3, so the remaining "+" turns
        // disabled too.
        assertFalse("three extras at most", olives.isEnabled());

        tap(menu, "Next");
        assertTrue(shown(menu, R.id.doneModifiersChoiceButton));
        // The summary lists each chosen modifier with its own price.
        assertTrue(StandIn.texts(menu).containsAll(java.util.Arrays.asList("Large, 32 cm", "$3.00", "Thick crust", "$0.50", "Olives", "$0.80")));
        tap(menu, "Done");

        waitFor(menu, "Pepperoni");
        // The category tapped was "Pizza", but the cart item carries the product's name.
        OrderItem pizza = cart("s1").orderItems.get(0);
        assertEquals("Margherita", pizza.name);
        // 8.50 (promo price) + 3.00 large + 0.50 thick crust + 2 x 1.20 cheese + 0.80 olives
        assertEquals(0, new BigDecimal("15.20").compareTo(pizza.localTotalPrice));
        // 4 matches the distinct choices: size, crust, cheese and olives.
        assertEquals(4, pizza.relatedModifiers.size());
    }

    @Test
    public void commonModifiersKeepTheirMaximumAndAddTheirPrice() {
        StoreMenuActivity menu = openMenu("s1", "Drinks");
        tap(menu, "Drinks");
        tap(menu, "Add item");
        waitFor(menu, "Lemon slice");
        View lemon = plus(menu, "Lemon slice");
        // Three taps against a maximum of 2 leave the count at 2.
        lemon.performClick();
        lemon.performClick();
        lemon.performClick();
        assertTrue(StandIn.texts(menu).contains("2"));
        tap(menu, "With ice");
        tap(menu, "Next");
        tap(menu, "Done");

        waitFor(menu, "Mineral water 0.5 l");
        OrderItem lemonade = cart("s1").orderItems.get(0);
        // 2.50 + 2 x 0.20 lemon slices + 0.00 ice
        assertEquals(0, new BigDecimal("2.90").compareTo(lemonade.localTotalPrice));
        // Two entries: the lemon slice and the ice.
        assertEquals(2, lemonade.commonModifiers.size());
    }

    private static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        // findViewById returns null when the id is not in the layout; isShown also requires every
        // ancestor to be visible.
        return view != null && view.isShown();
    }

    /** The "+" of the counter row showing this modifier. */
    private static View plus(Activity activity, String label) {
        // The found view holds only the label, so the loop climbs through its parents until one
        // contains the row's "+" button.
        View row = StandIn.find(activity.getWindow().getDecorView(), label);
        while (row.findViewById(R.id.commonModifierAdd) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.commonModifierAdd);
    }

    /** The app's sign-in check, 300 ms after a screen starts, runs within this test, not in the next. */
    @org.junit.After
    public void settleTheSignInCheck() {
        StandIn.await(() -> false, 1);
    }
}
