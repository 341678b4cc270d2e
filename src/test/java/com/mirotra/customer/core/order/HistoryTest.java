/*
 * Places twenty orders at store s2 and opens the main screen on the drawer's history. It waits for
 * a first page of exactly twenty rows showing the newest order's number. It scrolls to the last
 * row to load another page, then taps the first row and checks the intent for the newest order
 * with orderStatus 0 and its number.
 */
package com.mirotra.customer.core.order;

import static com.mirotra.customer.core.order.OrderScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.mirotra.customer.core.R;
import com.mirotra.customer.core.StandIn;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.order.activities.OrderActivity;
import com.mirotra.customer.core.order.dto.OrderDto;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Job: the drawer's HISTORY lists the customer's orders page by page; a tap opens one. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @BeforeClass
    public static void server() {
        StandIn.server();
    }

    @Test
    public void historyPagesThroughThePlacedOrders() {
        signIn(PHONE, PASSWORD);
        OrderDto newest = null;
        // Each pass places a new order; newest keeps the last one placed.
        for (int i = 0; i < 20; i++) {
            newest = place("s2", "s2-croissant");
        }
        // The order number is assigned by the server, so it is fetched from there.
        Long number = serverOrder(newest.orderId).number;

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // This extra makes MainActivity open on the history item of the drawer.
        intent.putExtra("extra_show_profile", R.id.navDrawer_history);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.history_ordersList);
        // The first page holds exactly twenty rows, all of the orders placed here.
        assertTrue(StandIn.await(() -> list.getAdapter().getItemCount() == 20, 15));
        waitForPart(activity, "#" + number);

        // Showing the last row asks for the next page. The count rising above twenty proves a
        // second page arrived.
        list.scrollToPosition(19);
        assertTrue(StandIn.await(() -> list.getAdapter().getItemCount() > 20, 15));

        list.scrollToPosition(0);
        // Lets the scroll settle so the first row's view holder exists.
        StandIn.await(() -> false, 1);
        // The first row is the newest order.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(newest.orderId, next.getStringExtra("order_id"));
        // orderStatus 0 is the placed-order mode, the same value OrderScreens.placed sends.
        assertEquals(0, next.getIntExtra("orderStatus", -1));
        assertEquals(number, (Long) next.getLongExtra("order_number", -1));
    }

    /** The app's sign-in check, 300 ms after a screen starts, runs within this test, not in the next. */
    @org.junit.After
    public void settleTheSignInCheck() {
        StandIn.await(() -> false, 1);
    }
}
