/*
 * Tests OrderActivity opened on an order that is already placed, reading what it shows and what
 * the server holds afterwards. Orders come from the OrderScreens place helper, and each screen
 * comes from placed with an order id and store id. The class keeps the Server returned once by
 * StandIn.server() so tests can change an order's status or approve its payment behind the
 * screen's back. pushStatus and payFromThePlacedOrder chain those server changes to what the app
 * does next: a push to the listener service, or the payment screen built from its recorded intent.
 */
package com.mirotra.customer.core.order;

import static com.mirotra.customer.core.order.OrderScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.widget.EditText;

import com.google.firebase.messaging.RemoteMessage;
import com.mirotra.customer.core.R;
import com.mirotra.customer.core.StandIn;
import com.mirotra.customer.core.common.services.PosFcmListenerService;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.order.activities.OrderActivity;
import com.mirotra.customer.core.order.dto.OrderDto;
import com.mirotra.customer.core.payment.PaymentSteps;
import com.mirotra.customer.core.payment.activities.PaymentActivity;

import com.mirotra.customer.server.Server;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job: the placed order's screen: status, store, items, totals, points, cancel and pushes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class PlacedOrderTest {

    /**
     * Shared by every test in the class; set once before the first test and never replaced.
     */
    private static Server server;

    @BeforeClass
    public static void server() {
        server = StandIn.server();
    }

    /**
     * The server is updated before the push is delivered, so when the screen reacts to the push
     * the new status is already there to load.
     */
    private static void pushStatus(String orderId, String status) {
        server.setOrderStatus(orderId, status);
        // The payload JSON is built by string concatenation, so orderId and status must not
        // contain quotes.
        Robolectric.setupService(PosFcmListenerService.class).onMessageReceived(new RemoteMessage.Builder("app")
                .addData("type", "8")
                .addData("payload", "{\"orderId\":\"" + orderId + "\",\"status\":\"" + status + "\",\"payStatus\":\"1\",\"orderNumber\":1}")
                .build());
    }

    @Test
    public void statusScreenTakesPointsAndFollowsPushes() {
        signIn(PHONE, PASSWORD);
        OrderDto order = place("s1", "s1-water", "s1-tiramisu");
        OrderActivity activity = placed(order.orderId, "s1");
        waitForText(activity, "Forno Pizzeria");
        waitForPart(activity, string(R.string.order_status_new));
        waitForPart(activity, "Tiramisu");
        waitForText(activity, "$6.60");

        // Spending one point takes the shown total from $6.60 to $5.50, and the server records
        // pointsSpent as 1.
        tap(activity, string(R.string.use_points));
        ((EditText) activity.findViewById(R.id.order_pointsToUse)).setText("1");
        tap(activity, string(R.string.done));
        waitForText(activity, "$5.50");
        assertEquals(Integer.valueOf(1), serverOrder(order.orderId).pointsSpent);

        // Status 4 arrives only by push here; the screen must pick it up without being reopened.
        pushStatus(order.orderId, "4");
        waitForPart(activity, string(R.string.order_status_confirmed));
    }

    @Test
    public void onlyANewUnpaidOrderCanBeCancelled() {
        signIn(PHONE, PASSWORD);
        OrderDto order = place("s1", "s1-water");
        OrderActivity activity = placed(order.orderId, "s1");
        waitForText(activity, string(R.string.cancel_order));
        tap(activity, string(R.string.cancel_order));
        // confirm answers the dialog that cancel_order opens.
        confirm();
        waitForPart(activity, string(R.string.order_status_canceled));
        assertEquals(OrderDto.OrderStatus.CANCELED, serverOrder(order.orderId).orderStatus);
        // After cancelling, neither the cancel action nor Pay is offered any more.
        assertFalse(StandIn.texts(activity).contains(string(R.string.cancel_order)));
        assertFalse(StandIn.texts(activity).contains(string(R.string.pay)));

        OrderDto confirmed = place("s1", "s1-water");
        // Here the status is set on the server before the screen opens, with no push, so the
        // screen reads it as it loads.
        server.setOrderStatus(confirmed.orderId, "4");
        OrderActivity second = placed(confirmed.orderId, "s1");
        waitForPart(second, string(R.string.order_status_confirmed));
        assertFalse(StandIn.texts(second).contains(string(R.string.cancel_order)));

        // o-demo-1 is an order the server already knows as closed; no order is placed for it.
        OrderActivity paid = placed("o-demo-1", "s1");
        waitForPart(paid, string(R.string.order_status_closed));
        assertFalse(StandIn.texts(paid).contains(string(R.string.cancel_order)));
    }

    /** Pay on the placed order opens the payment screen, which pays it after the tips on the gateway's form. */
    private static PaymentActivity payFromThePlacedOrder(String orderId) throws Exception {
        OrderActivity activity = placed(orderId, "s1");
        waitForText(activity, string(R.string.pay));
        tap(activity, string(R.string.pay));
        Intent opened;
        do {
            // Pay is started from the application context, so the queue is read there; intents
            // before PaymentActivity are skipped, and an empty queue fails the assertion.
            opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertTrue("the payment screen was not opened", opened != null);
        } while (!PaymentActivity.class.getName().equals(opened.getComponent().getClassName()));
        // Robolectric does not launch the recorded intent, so the payment screen is built from it
        // by hand with the same extras.
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, opened).setup().get();
        PaymentSteps.chooseTip(payment, 0);
        PaymentSteps.payOnGatewayPage(PaymentSteps.gatewayForm(payment));
        return payment;
    }

    @Test
    public void payOnAPlacedOrderPaysItWhenTheGatewayApproves() throws Exception {
        signIn(PHONE, PASSWORD);
        OrderDto approved = place("s1", "s1-water");
        // Only this order is approved; the second one is not, and its payment then ends on the
        // failure text.
        server.approvePayment(approved.orderId);
        waitForText(payFromThePlacedOrder(approved.orderId), string(R.string.status_success_payment));
        assertEquals(OrderDto.PaymentStatus.PAID, serverOrder(approved.orderId).paymentStatus);

        OrderDto declined = place("s1", "s1-water");
        waitForText(payFromThePlacedOrder(declined.orderId), string(R.string.status_failed_payment));
        assertNotEquals(OrderDto.PaymentStatus.PAID, serverOrder(declined.orderId).paymentStatus);
    }

    @Test
    public void startedWithoutAnOrderTheScreenClosesToTheMainScreen() {
        // The intent carries no order_id, so the screen has nothing to show and must close itself
        // and start MainActivity.
        OrderActivity activity = Robolectric.buildActivity(OrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class)).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The app's sign-in check, 300 ms after a screen starts, runs within this test, not in the next. */
    @org.junit.After
    public void settleTheSignInCheck() {
        // The condition is never true; the call only waits out its limit of 1.
        StandIn.await(() -> false, 1);
    }
}
