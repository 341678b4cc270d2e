/*
 * Robolectric tests that drive the checkout screen for a signed-in user's cart and check that each
 * edit reaches the order. Some edits are checked on the order the app holds locally, through
 * `held`. Others are checked on the server's copy, through `serverOrder`, polled with
 * `StandIn.await` because it updates later. Each test signs in, builds a cart and then opens
 * checkout, either directly or from the drawer's cart. The `server` field is shared by all tests,
 * so its main store is cleared after each one.
 */
package com.mirotra.customer.core.order;

import static com.mirotra.customer.core.order.OrderScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.mirotra.customer.core.R;
import com.mirotra.customer.core.StandIn;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.format.FormatUtils;
import com.mirotra.customer.core.common.network.json.GsonUtils;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.order.activities.OrderActivity;
import com.mirotra.customer.core.order.dto.OrderDetails;
import com.mirotra.customer.core.order.dto.OrderDto;
import com.mirotra.customer.core.store.fetch.model.Store;

import com.mirotra.customer.server.Server;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

/** Job: setting up the cart's checkout, each edit reaching the order (and the server where sent). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class CheckoutSetupTest {

    private static Server server;

    @BeforeClass
    public static void server() {
        server = StandIn.server();
    }

    @After
    public void multiStoreTenant() {
        // Clears the main store that `drawerCartOfTheMainStoreTakesATable` sets, so each following
        // test starts with none.
        server.setMainStore(null);
    }

    /**
     * Reads the order by id from the app's own order factory, not from the server. It is used for
     * edits that are asserted locally, such as the party size and the times.
     */
    private static OrderDto held(String orderId) {
        return Application.getAppComponent().getOrderFactory().getOrder(orderId);
    }

    @Test
    public void eachEditOfTheCheckoutIsKept() {
        signIn(PHONE, PASSWORD);
        OrderDto cart = cart("s1", "s1-water", "s1-tiramisu");
        OrderActivity activity = checkout(cart);

        // take-out time: a slot from now
        tap(activity, string(R.string.takeout_time));
        // Builds the label of the 30-minute choice from the plural resource, with quantity 30 and
        // format argument 30.
        choose(activity, RuntimeEnvironment.getApplication().getResources().getQuantityString(R.plurals.in_minutes, 30, 30));
        Date slot = held(cart.orderId).deliveryTime;
        // A 30-minute slot chosen now lies about 1,800,000 ms ahead. The bound of 25 × 60000 =
        // 1,500,000 ms leaves five minutes of slack.
        assertTrue(slot.getTime() > System.currentTimeMillis() + 25 * 60000L);
        waitForText(activity, FormatUtils.formatDottedDateTime(slot));

        tap(activity, string(R.string.order_type));
        choose(activity, string(OrderDto.OrderType.DELIVERY.nameRes));
        // The server's copy changes asynchronously, so the check polls with a limit of 10 instead
        // of asserting at once.
        assertTrue(StandIn.await(() -> serverOrder(cart.orderId).orderType == OrderDto.OrderType.DELIVERY, 10));

        // only the saved address inside the store's zone is offered, with "add address"
        tap(activity, string(R.string.address_title));
        choose(activity, "Garden Street 20, Riverton");
        assertTrue(StandIn.await(() -> serverOrder(cart.orderId).deliveryAddress != null, 10));
        assertEquals("a-demo-home", serverOrder(cart.orderId).deliveryAddress.addressId);

        tap(activity, string(R.string.payment_type));
        tap(activity, string(R.string.cash_onsite));
        tap(activity, string(R.string.change_from));
        ((EditText) activity.findViewById(R.id.order_changeFrom)).setText("50");
        tap(activity, string(R.string.done));
        assertTrue(StandIn.await(() -> serverOrder(cart.orderId).changeFrom != null, 10));
        // `compareTo` is used because `BigDecimal.equals` also compares scale, so "50" and "50.00"
        // would not be equal.
        assertEquals(0, new BigDecimal("50").compareTo(serverOrder(cart.orderId).changeFrom));
        waitForText(activity, string(R.string.cash_onsite));

        tap(activity, string(R.string.notes));
        ((EditText) activity.findViewById(R.id.user_notes)).setText("Ring twice");
        tap(activity, string(R.string.done));
        waitForText(activity, "Ring twice");

        tap(activity, string(R.string.number_of_people));
        ((EditText) activity.findViewById(R.id.order_partySize)).setText("3");
        tap(activity, string(R.string.done));
        // Checked on the held order right after "done", with no polling.
        assertEquals(Integer.valueOf(3), held(cart.orderId).partySize);

        tap(activity, string(R.string.use_points));
        ((EditText) activity.findViewById(R.id.order_pointsToUse)).setText("2");
        tap(activity, string(R.string.done));
        // Putting `Integer.valueOf(2)` first keeps the check false rather than throwing while
        // `pointsSpent` is still null on the server.
        assertTrue(StandIn.await(() -> Integer.valueOf(2).equals(serverOrder(cart.orderId).pointsSpent), 10));

        // delivery time: another day
        tap(activity, string(R.string.delivery_time));
        // Tomorrow is taken from the current date; only its year, month and day are given to the
        // picker.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        activity.findViewById(R.id.order_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The condition is never true, so this waits for the whole limit of 1 and lets pending
        // work finish; the false result is ignored.
        StandIn.await(() -> false, 1);
        tap(activity, string(R.string.done));
        Date chosen = held(cart.orderId).deliveryTime;
        Calendar day = Calendar.getInstance();
        day.setTime(chosen);
        // Only the day is compared, so the time of day the screen keeps does not matter.
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), day.get(Calendar.DAY_OF_YEAR));
        waitForText(activity, FormatUtils.formatDottedDateTime(chosen));
        // The notes must survive the change of delivery time.
        waitForText(activity, "Ring twice");
    }

    @Test
    public void drawerCartOfTheMainStoreTakesATable() {
        // Makes s1 the main store for this test only; the `@After` method clears it.
        server.setMainStore("s1");
        signIn(PHONE, PASSWORD);
        OrderDto cart = cart("s1", "s1-water");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // This extra opens the main screen on the drawer's cart.
        intent.putExtra("extra_show_profile", R.id.navDrawer_cart);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitForText(activity, string(R.string.proceed));
        tap(activity, string(R.string.proceed));
        waitForText(activity, string(R.string.order_type));

        tap(activity, string(R.string.order_type));
        choose(activity, string(OrderDto.OrderType.DINE_IN.nameRes));
        tap(activity, string(R.string.table));
        choose(activity, string(R.string.table_number_template, "2"));
        // The table arrives on the server later, so the check polls for it before reading the
        // order once.
        assertTrue(StandIn.await(() -> serverOrder(cart.orderId).table != null, 10));
        OrderDetails held = serverOrder(cart.orderId);
        assertEquals(OrderDto.OrderType.DINE_IN, held.orderType);
        assertEquals("s1-t2", held.table.tableId);
        waitForText(activity, string(R.string.table_number_template, "2"));
    }

    @Test
    public void aPaymentTypeWithoutItsEnabledFlagCountsAsOff() {
        // The only payment type in this JSON has no "enabled" key; the test expects the missing
        // flag to read as off.
        Store store = GsonUtils.getGson().fromJson("{\"supportedPaymentTypes\": [{\"paymentType\": \"1\"}]}", Store.class);
        assertFalse(store.hasEnabledPaymentType());
        store.supportedPaymentTypes.get(0).enabled = true;
        assertTrue(store.hasEnabledPaymentType());
    }

    /** The app's sign-in check, 300 ms after a screen starts, runs within this test, not in the next. */
    @org.junit.After
    public void settleTheSignInCheck() {
        // The condition is never true, so this waits for the whole limit of 1 before the next test
        // starts.
        StandIn.await(() -> false, 1);
    }
}
