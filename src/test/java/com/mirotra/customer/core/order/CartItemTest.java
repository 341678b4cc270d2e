/*
 * Signs in, fills store s1's cart with a margherita and opens the order screen on that cart with
 * orderStatus 1. It taps the cart row and walks the modifier screens: size Large, thin crust,
 * Next, then done. It then checks the new price text, that the stored order item carries both
 * modifiers and names them in its description, and that the proceed text shows.
 */
package com.mirotra.customer.core.order;

import static com.mirotra.customer.core.order.OrderScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.mirotra.customer.core.R;
import com.mirotra.customer.core.StandIn;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.order.activities.OrderActivity;
import com.mirotra.customer.core.order.dto.OrderDto;
import com.mirotra.customer.core.order.dto.OrderItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job: a cart item's modifiers edited from the cart list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class CartItemTest {

    @BeforeClass
    public static void server() {
        StandIn.server();
    }

    @Test
    public void modifiersOfACartItemAreEdited() {
        signIn(PHONE, PASSWORD);
        OrderDto cart = cart("s1", "s1-margherita");
        // These extras match those OrderScreens.checkout sends, but here the checkout button is
        // not pressed, so the screen stays on the cart list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class);
        intent.putExtra("order_id", cart.orderId);
        intent.putExtra("store_id", "s1");
        intent.putExtra("orderStatus", 1);
        OrderActivity activity = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        // The cart row loads asynchronously. find ignores views that are not VISIBLE, so the wait
        // ends only once the row is shown.
        assertTrue(StandIn.await(() -> find(activity.getWindow().getDecorView(), R.id.itemClickableArea) != null, 10));

        tap(activity, R.id.itemClickableArea);
        // "Large" appearing in any text means the modifier choice screen is up, so taps will reach
        // it.
        waitForPart(activity, "Large");
        tap(activity, "Large, 32 cm");
        tap(activity, "Thin crust");
        tap(activity, "Next");
        tap(activity, R.id.doneModifiersChoiceButton);

        // The price text that includes the chosen modifiers. Waiting for it ensures the edit has
        // been applied before the stored order is read.
        waitForPart(activity, "11.50");
        // The order is read from the app's order factory, not the server. It holds the cart as
        // edited.
        OrderItem item = Application.getAppComponent().getOrderFactory().getOrder(cart.orderId).orderItems.get(0);
        // Two modifiers, one for the size and one for the crust.
        assertEquals(2, item.relatedModifiers.size());
        assertTrue(item.description.contains("Large") && item.description.contains("Thin crust"));
        waitForText(activity, string(R.string.proceed));
    }

    /** The app's sign-in check, 300 ms after a screen starts, runs within this test, not in the next. */
    @org.junit.After
    public void settleTheSignInCheck() {
        StandIn.await(() -> false, 1);
    }
}
