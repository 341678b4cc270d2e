package com.mirotra.customer.core.payment;

import static com.mirotra.customer.core.payment.PaymentSteps.chooseTip;
import static com.mirotra.customer.core.payment.PaymentSteps.gatewayForm;
import static com.mirotra.customer.core.payment.PaymentSteps.order;
import static com.mirotra.customer.core.payment.PaymentSteps.payOnGatewayPage;
import static com.mirotra.customer.core.payment.PaymentSteps.placeOrder;
import static com.mirotra.customer.core.payment.PaymentSteps.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.mirotra.customer.core.StandIn;
import com.mirotra.customer.core.common.services.PosFcmListenerService;
import com.mirotra.customer.core.order.dto.OrderDto;
import com.mirotra.customer.core.payment.activities.MobilePaymentActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The "mobile payment" push (type 9) for an unpaid order opens
 * MobilePaymentActivity, which pays it as the payment screen does (store s1, gateway web form).
 */
@RunWith(RobolectricTestRunner.class)
public class MobilePaymentTest {

    @BeforeClass
    public static void startStandIn() {
        StandIn.server();
    }

    /**
     * Each screen started here checks the session 300 ms later on an Rx timer; one still pending
     * when the test ends would fire in the next test (where nobody is signed in yet) and log out,
     * cancelling that test's requests. Dropping the timers ends them with this test.
     */
    @After
    public void dropTheSessionChecksLeftPending() {
        // JUnit sets no order between this and settleTheSignInCheck, so the timers may be reset
        // before or after that wait.
        rx.schedulers.Schedulers.reset();
    }

    @Test
    public void mobilePaymentPushOpensThePaymentScreenAndItPaysTheOrder() throws Exception {
        String orderId = placeOrder("s1", "s1-lemonade");
        // Without this approval the gateway declines, as in PlacedOrderTest.
        StandIn.server().approvePayment(orderId);
        // create() runs the service's onCreate before the message is delivered.
        PosFcmListenerService push = Robolectric.buildService(PosFcmListenerService.class).create().get();

        push.onMessageReceived(new RemoteMessage.Builder("customer").addData("type", "9")
                .addData("payload", "{\"orderId\":\"" + orderId + "\",\"orderNumber\":1,\"amount\":2.75}").build());

        AtomicReference<Intent> opened = new AtomicReference<>();
        assertTrue(StandIn.await(() -> {
            // The push opens the screen asynchronously. compareAndSet keeps the first started
            // activity, and later polls cannot replace it.
            opened.compareAndSet(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            return opened.get() != null;
        }, 20));
        assertEquals(MobilePaymentActivity.class.getName(), opened.get().getComponent().getClassName());
        assertEquals(orderId, opened.get().getStringExtra("order_id"));

        MobilePaymentActivity activity = Robolectric.buildActivity(MobilePaymentActivity.class, opened.get()).setup().get();
        chooseTip(activity, 0);
        payOnGatewayPage(gatewayForm(activity));

        assertTrue(StandIn.await(() -> shows(activity, "Payment successful"), 20));
        // On success the screen shows the masked card number used on the gateway form.
        assertTrue(shows(activity, "411111******1111"));
        assertEquals(OrderDto.PaymentStatus.PAID, order(orderId).paymentStatus);
    }

    @Test
    public void pushForAnOrderTheServerCannotFindOpensNothing() {
        String orderId = placeOrder("s1", "s1-lemonade");
        PosFcmListenerService push = Robolectric.buildService(PosFcmListenerService.class).create().get();

        push.onMessageReceived(new RemoteMessage.Builder("customer").addData("type", "9")
                .addData("payload", "{\"orderId\":\"" + orderId + "-gone\",\"orderNumber\":1,\"amount\":2.75}").build());

        // Three idle seconds give any asynchronous open time to happen before the check that
        // nothing started.
        StandIn.await(() -> false, 3);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The app's sign-in check, 300 ms after a screen starts, runs within this test, not in the next. */
    @org.junit.After
    public void settleTheSignInCheck() {
        StandIn.await(() -> false, 1);
    }
}
