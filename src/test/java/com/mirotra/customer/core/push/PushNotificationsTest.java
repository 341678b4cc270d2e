/*
 * Feeds push messages straight into the Firebase listener service and checks what each one posts
 * and what tapping it starts. push() builds a RemoteMessage with "type" and "payload" data, and
 * onMessageReceived is called on a service instance that was only created. Results are read from
 * Robolectric's NotificationManager shadow by tag and id 0. Tapping is read from the saved intents
 * of the content intent. Simple pushes post under the tag "simple" and open MainActivity. Order
 * pushes post under a tag ending in the order id and open MainActivity at history with
 * OrderActivity on top.
 */
package com.mirotra.customer.core.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.mirotra.customer.core.R;
import com.mirotra.customer.core.StandIn;
import com.mirotra.customer.core.auth.activities.AuthActivity;
import com.mirotra.customer.core.common.services.PosFcmListenerService;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.order.activities.OrderActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Push: each push type the app knows, delivered through the Firebase stand-in. The
 * mobile payment push ("9") opening and paying its order is payment's MobilePaymentTest.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationsTest {

    /**
     * Rebuilt in setUp for each test, along with the two fields below.
     */
    private Context app;
    private NotificationManager notifications;
    private PosFcmListenerService fcm;

    @BeforeClass
    public static void server() {
        StandIn.server();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only create() is run; tests call onMessageReceived on this instance directly, so the
        // service never needs a start command.
        fcm = Robolectric.buildService(PosFcmListenerService.class).create().get();
    }

    @Test
    public void eachPushTypeShowsItsNotificationAndOpensItsScreen() {
        signIn();
        // All three types share tag "simple" and id 0, so each push replaces the previous one;
        // putting the type in the title proves the notification being read is the new one.
        for (String type : new String[]{"4", "5", "6"}) {
            push(type, "{\"title\":\"Pizza day " + type + "\",\"text\":\"Two for one\"}");
            Notification simple = shadowOf(notifications).getNotification("simple", 0);
            assertEquals("Pizza day " + type, simple.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("Two for one", simple.extras.getString(Notification.EXTRA_TEXT));
            assertEquals(MainActivity.class.getName(), tap(simple)[0].getComponent().getClassName());
        }

        // Status "11" renders as "Closed", and the reason follows after a space.
        push("8", "{\"orderId\":\"o-demo-1\",\"orderNumber\":1,\"status\":\"11\",\"reason\":\"Enjoy\"}");
        // The tag is the prefix with the order id appended, so each order keeps its own
        // notification.
        Notification status = shadowOf(notifications).getNotification("order_status_changed" + "o-demo-1", 0);
        assertEquals("Order #1", status.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Status: Closed Enjoy", status.extras.getString(Notification.EXTRA_TEXT));
        // Both order pushes must open the same two-screen stack.
        assertOpensTheOrderOverHistory(tap(status));

        push("10", "{\"orderId\":\"o-demo-1\",\"orderNumber\":1,\"payStatus\":\"2\"}");
        Notification payment = shadowOf(notifications).getNotification("order_payment_status_changed" + "o-demo-1", 0);
        assertEquals("Order #1", payment.extras.getString(Notification.EXTRA_TITLE));
        // No reason was sent, yet the trailing space stays, because the text always keeps the
        // separator.
        assertEquals("Payment: Paid ", payment.extras.getString(Notification.EXTRA_TEXT));
        assertOpensTheOrderOverHistory(tap(payment));
    }

    @Test
    public void orderStatusPushRefreshesTheOpenOrderScreen() throws Exception {
        signIn();
        Intent intent = new Intent(app, OrderActivity.class).putExtra("orderStatus", 0)
                .putExtra("order_id", "o-demo-1").putExtra("order_number", 1L);
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        // The order screen first shows the status the server holds when it opens.
        assertTrue(StandIn.await(() -> shows(order, "Status: Closed"), 10));

        // Changing the status on the server alone does not reach the open screen: after the wait
        // it still reads "Closed".
        StandIn.server().setOrderStatus("o-demo-1", "5");
        StandIn.await(() -> false, 1);
        assertTrue(shows(order, "Status: Closed"));
        // Only after the status push does the open screen switch to "In progress".
        push("8", "{\"orderId\":\"o-demo-1\",\"orderNumber\":1,\"status\":\"5\"}");
        assertTrue(StandIn.await(() -> shows(order, "Status: In progress"), 10));
    }

    @Test
    public void unknownPushesShowNothingAndANewerStatusReplacesTheOrdersOlderOne() {
        // Type "7" is not one the listener handles, and the next message carries no type at all;
        // neither posts anything.
        push("7", "{\"title\":\"Hi\",\"text\":\"Hi\"}");
        fcm.onMessageReceived(new RemoteMessage.Builder("app").addData("payload", "{}").build());
        assertEquals(0, shadowOf(notifications).size());

        // The two "o-1" pushes share a tag, so the second replaces the first: three pushes leave
        // two notifications.
        push("8", "{\"orderId\":\"o-1\",\"orderNumber\":1,\"status\":\"4\"}");
        push("8", "{\"orderId\":\"o-1\",\"orderNumber\":1,\"status\":\"5\"}");
        push("8", "{\"orderId\":\"o-2\",\"orderNumber\":2,\"status\":\"4\"}");
        assertEquals(2, shadowOf(notifications).size());
        // The newer status "5" won, and its trailing space again marks an empty reason.
        assertEquals("Status: In progress ",
                shadowOf(notifications).getNotification("order_status_changedo-1", 0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Order #2",
                shadowOf(notifications).getNotification("order_status_changedo-2", 0).extras.getString(Notification.EXTRA_TITLE));
    }

    private static boolean shows(OrderActivity order, String text) {
        return StandIn.texts(order).contains(text);
    }

    /**
     * The listener reads the push kind and its JSON body from these two data keys.
     */
    private void push(String type, String payload) {
        fcm.onMessageReceived(new RemoteMessage.Builder("app").addData("type", type).addData("payload", payload).build());
    }

    /** What tapping the notification starts: its pending intent's activities, bottom to top. */
    private static Intent[] tap(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntents();
    }

    /**
     * The stack started by a tap must hold exactly two intents: MainActivity at the bottom and the
     * order on top.
     */
    private static void assertOpensTheOrderOverHistory(Intent[] started) {
        assertEquals(2, started.length);
        assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
        // The default of -1 makes a missing drawer extra fail, instead of matching by chance.
        assertEquals(R.id.navDrawer_history, started[0].getIntExtra("extra_show_profile", -1));
        Intent orderIntent = started[1];
        assertEquals(OrderActivity.class.getName(), orderIntent.getComponent().getClassName());
        // Launching OrderActivity from the captured intent checks that its extras are enough to
        // load order #1.
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class, orderIntent).setup().get();
        assertTrue(StandIn.await(() -> StandIn.texts(order).contains("Order #1"), 10));
    }

    /** Signs in as the stand-in's demo customer through the app's sign-in screen. */
    private static void signIn() {
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        // The first button only reveals the password form, so the form's fields exist only after
        // the wait below.
        auth.findViewById(R.id.signIn_button).performClick();
        assertTrue(StandIn.await(() -> auth.findViewById(R.id.password_edit) != null, 5));
        ((TextView) auth.findViewById(R.id.homephone_edit)).setText("916 123-45-67");
        ((TextView) auth.findViewById(R.id.password_edit)).setText("secret1");
        auth.findViewById(R.id.auth_actionButton).performClick();
        // AuthActivity finishes once the sign-in succeeds.
        assertTrue(StandIn.await(auth::isFinishing, 10));
        // Each call pops one queued service start without running it, so the loop ends with the
        // queue empty and nothing from sign-in is left queued.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // the token registration has its own test
        }
    }

    /** The app's sign-in check, 300 ms after a screen starts, runs within this test, not in the next. */
    @org.junit.After
    public void settleTheSignInCheck() {
        // The condition never holds, so the wait always runs its full bound of 1.
        StandIn.await(() -> false, 1);
    }
}
