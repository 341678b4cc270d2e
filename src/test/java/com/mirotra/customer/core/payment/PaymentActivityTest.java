/*
 * Opens PaymentActivity straight on an order placed through PaymentSteps, with the order id, store
 * id and the payment instrument passed as JSON, as the checkout hands them over. Each test picks a
 * tip by its position in the list, then either submits the gateway's web form or fills the card
 * form and runs the payment service. It then waits on visible text and compares the server's order
 * with what it expects. Whether a payment succeeds depends on the server: approvePayment must be
 * called before paying, and an order never approved is declined. Two @After methods reset the Rx
 * schedulers and wait briefly, keeping delayed session checks out of the next test.
 */
package com.mirotra.customer.core.payment;

import static com.mirotra.customer.core.payment.PaymentSteps.chooseTip;
import static com.mirotra.customer.core.payment.PaymentSteps.gatewayForm;
import static com.mirotra.customer.core.payment.PaymentSteps.gatewayPage;
import static com.mirotra.customer.core.payment.PaymentSteps.order;
import static com.mirotra.customer.core.payment.PaymentSteps.payOnGatewayPage;
import static com.mirotra.customer.core.payment.PaymentSteps.placeOrder;
import static com.mirotra.customer.core.payment.PaymentSteps.runPaymentService;
import static com.mirotra.customer.core.payment.PaymentSteps.shows;
import static com.mirotra.customer.core.payment.PaymentSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.mirotra.customer.core.R;
import com.mirotra.customer.core.StandIn;
import com.mirotra.customer.core.common.config.DrawerItem;
import com.mirotra.customer.core.common.config.PaymentProcessorType;
import com.mirotra.customer.core.common.network.json.GsonUtils;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.order.activities.OrderActivity;
import com.mirotra.customer.core.order.dto.OrderDetails;
import com.mirotra.customer.core.order.dto.OrderDto;
import com.mirotra.customer.core.payment.activities.PaymentActivity;
import com.mirotra.customer.core.payment.model.PaymentOption;
import com.mirotra.customer.core.payment.ui.PaymentDetailsFragment;
import com.mirotra.customer.core.profile.screens.AddCardFragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.math.BigDecimal;

/**
 * Paying a placed order in PaymentActivity, with the instrument chosen at
 * checkout: tips, then the gateway's web form (store s1, processor 13) or a new card bound and
 * charged by the payment service (store s2, processor 10), ending on the result screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {

    @BeforeClass
    public static void startStandIn() {
        // Runs once before any test; placeOrder, approvePayment and order all go to this server.
        StandIn.server();
    }

    /**
     * Each screen started here checks the session 300 ms later on an Rx timer; one still pending
     * when the test ends would fire in the next test (where nobody is signed in yet) and log out,
     * cancelling that test's requests. Dropping the timers ends them with this test.
     */
    @After
    public void dropTheSessionChecksLeftPending() {
        rx.schedulers.Schedulers.reset();
    }

    /**
     * Gson JSON in the payment_instrument extra is the form PaymentActivity reads; the store id
     * picks the store whose processor the test relies on.
     */
    private static PaymentActivity open(String orderId, String storeId, PaymentOption instrument) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("store_id", storeId);
        intent.putExtra("payment_instrument", GsonUtils.getGson().toJson(instrument));
        return Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
    }

    /**
     * Every online payment here is a MOBILE tender; only the processor differs, and it decides
     * between the web form and the card form.
     */
    private static PaymentOption online(PaymentProcessorType processor) {
        return new PaymentOption(OrderDto.PaymentType.MOBILE, processor);
    }

    @Test
    public void paysOnTheGatewayFormWithATipAndShowsTheMaskedCardThenHistory() throws Exception {
        String orderId = placeOrder("s1", "s1-lemonade");
        // The amount is read before paying, because after payment the server's amount includes the
        // tip.
        BigDecimal total = order(orderId).amount;
        // Without this approval the gateway declines, as the next test shows.
        StandIn.server().approvePayment(orderId);
        PaymentActivity activity = open(orderId, "s1", online(PaymentProcessorType.ALPHA_BANK));

        chooseTip(activity, 1); // 10 %, the zero tip comes first
        payOnGatewayPage(gatewayForm(activity));

        assertTrue(StandIn.await(() -> shows(activity, "Payment successful"), 20));
        assertTrue(shows(activity, "411111******1111"));
        OrderDetails paid = order(orderId);
        assertEquals(OrderDto.PaymentStatus.PAID, paid.paymentStatus);
        // The tip is 10 % of the pre-tip total rounded half-down to cents; a total of 2.75 would
        // give 0.275 and so a 0.27 tip.
        BigDecimal tip = total.multiply(new BigDecimal("0.10")).setScale(2, BigDecimal.ROUND_HALF_DOWN);
        // compareTo ignores scale, whereas BigDecimal.equals would treat 0.27 and 0.270 as
        // different.
        assertEquals(0, tip.compareTo(paid.tips));
        assertEquals(0, total.add(tip).compareTo(paid.amount));

        // On the result screen the pay button leads to the order history in MainActivity, given by
        // the HISTORY drawer id.
        activity.findViewById(R.id.payButton).performClick();
        Intent history = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), history.getComponent().getClassName());
        assertEquals(DrawerItem.HISTORY.navDrawerId, history.getIntExtra("extra_show_profile", -1));
        // Tapping the order row opens OrderActivity for the same order and store, as a receipt.
        activity.findViewById(R.id.payment_orderLayout).performClick();
        Intent receipt = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), receipt.getComponent().getClassName());
        assertEquals(orderId, receipt.getStringExtra("order_id"));
        assertEquals("s1", receipt.getStringExtra("store_id"));
    }

    @Test
    public void gatewayDeclinesAPaymentNobodyApprovedAndTheFailureScreenShows() throws Exception {
        String orderId = placeOrder("s1", "s1-lemonade");
        // No approvePayment here, so the gateway is expected to decline.
        PaymentActivity activity = open(orderId, "s1", online(PaymentProcessorType.ALPHA_BANK));

        chooseTip(activity, 0);
        WebView form = gatewayForm(activity);
        payOnGatewayPage(form);

        assertTrue(StandIn.await(() -> shows(activity, "Payment failed"), 20));
        // A failed payment stays on PaymentDetailsFragment and shows no masked card.
        assertTrue(activity.getCurrentFragment() instanceof PaymentDetailsFragment);
        assertFalse(shows(activity, "411111******1111"));
        assertNotEquals(OrderDto.PaymentStatus.PAID, order(orderId).paymentStatus);
        // The form's last URL is fetched again to read the gateway's own page, which must report
        // the decline.
        assertTrue(gatewayPage(shadowOf(form).getLastLoadedUrl()).contains("Payment declined"));
    }

    @Test
    public void bindingProcessorBindsTheNewCardAndChargesItThroughThePaymentService() {
        String orderId = placeOrder("s2", "s2-espresso");
        StandIn.server().approvePayment(orderId);
        PaymentActivity activity = open(orderId, "s2", online(PaymentProcessorType.E_WAY));

        chooseTip(activity, 0);
        // After the tip this processor asks for a new card, so the test waits for the add-card
        // form instead of a web page.
        assertTrue(StandIn.await(() -> activity.getCurrentFragment() instanceof AddCardFragment, 20));
        // processor 10 asks for the card title, the first and last name apart, and the cvv
        assertEquals(View.VISIBLE, activity.findViewById(R.id.profile_titleRow).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.profile_surnameOnCard).getVisibility());
        // With the first and last name in separate fields, the single full-name field is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.profile_fullNameOnCard).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.profile_ccv).getVisibility());
        type(activity, R.id.profile_nameOnCard, "Anna");
        type(activity, R.id.profile_surnameOnCard, "Petrova");
        type(activity, R.id.profile_cardNumber, PaymentSteps.CARD);
        type(activity, R.id.profile_expireDate, "12/30");
        type(activity, R.id.profile_ccv, "123");
        activity.findViewById(R.id.profile_saveCard).performClick();
        // After the save click the charge still has to run through the payment service; this call
        // drives it before success is awaited.
        runPaymentService(activity);

        assertTrue(StandIn.await(() -> shows(activity, "Payment successful"), 20));
        assertEquals(OrderDto.PaymentStatus.PAID, order(orderId).paymentStatus);
    }

    @Test
    public void backFromTheOpenFormCancelsThePaymentOnTheServer() throws Exception {
        String orderId = placeOrder("s1", "s1-lemonade");
        PaymentActivity activity = open(orderId, "s1", online(PaymentProcessorType.ALPHA_BANK));
        chooseTip(activity, 0);
        // The URL is kept so the gateway's page can be fetched again after the screen is left.
        String formUrl = shadowOf(gatewayForm(activity)).getLastLoadedUrl();

        // Backing out of the open form must cancel the payment on the server, not only close the
        // screen.
        activity.onBackPressed();

        assertTrue(StandIn.await(() -> {
            try {
                return gatewayPage(formUrl).contains("Payment cancelled");
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        }, 20));
    }

    @Test
    public void anOrderToPayOnSiteEndsOnThePendingScreen() {
        String orderId = placeOrder("s1", "s1-lemonade");
        // A CASH instrument has no processor, so null is passed, and no tip or form comes up
        // before the pending screen.
        PaymentActivity activity = open(orderId, "s1", new PaymentOption(OrderDto.PaymentType.CASH, null));

        assertTrue(StandIn.await(() -> shows(activity, "To be paid on site"), 20));
        assertTrue(shows(activity, "Payment on site"));
        assertNotEquals(OrderDto.PaymentStatus.PAID, order(orderId).paymentStatus);
    }

    @Test
    public void theChosenTipOutlivesTheScreenBeingRecreatedOnTheCardForm() {
        String orderId = placeOrder("s2", "s2-espresso");
        BigDecimal total = order(orderId).amount;
        StandIn.server().approvePayment(orderId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("store_id", "s2");
        intent.putExtra("payment_instrument", GsonUtils.getGson().toJson(online(PaymentProcessorType.E_WAY)));
        // The controller is kept so the same activity can be recreated later in the test.
        ActivityController<PaymentActivity> controller = Robolectric.buildActivity(PaymentActivity.class, intent).setup();
        chooseTip(controller.get(), 1); // 5 %
        assertTrue(StandIn.await(() -> controller.get().getCurrentFragment() instanceof AddCardFragment, 20));

        // recreate replaces the activity; the new instance must come back on the card form and
        // keep the chosen tip, or the tip check at the end fails.
        PaymentActivity activity = controller.recreate().get();
        assertTrue(activity.getCurrentFragment() instanceof AddCardFragment);
        type(activity, R.id.profile_nameOnCard, "Anna");
        type(activity, R.id.profile_surnameOnCard, "Petrova");
        type(activity, R.id.profile_cardNumber, PaymentSteps.CARD);
        type(activity, R.id.profile_expireDate, "12/30");
        type(activity, R.id.profile_ccv, "123");
        activity.findViewById(R.id.profile_saveCard).performClick();
        runPaymentService(activity);

        assertTrue(StandIn.await(() -> shows(activity, "Payment successful"), 20));
        // Here index 1 is taken as 5 %; a total of 2.75 would give 0.1375 and so a 0.14 tip.
        BigDecimal tip = total.multiply(new BigDecimal("0.05")).setScale(2, BigDecimal.ROUND_HALF_DOWN);
        assertEquals(0, tip.compareTo(order(orderId).tips));
    }

    /** The app's sign-in check, 300 ms after a screen starts, runs within this test, not in the next. */
    @org.junit.After
    public void settleTheSignInCheck() {
        // The condition is never true; the call only waits out its limit of 1.
        StandIn.await(() -> false, 1);
    }
}
