/*
 * Places one-item orders at store s2 and opens the payment screen for each, after first choosing a
 * tip. One test fills in the card form, and the others pick a saved card from the list. A chosen
 * card is paid for by running BindingPaymentService by hand, and the service's result is routed
 * back into the activity. The test then reads the outcome on the screen and in the server's order
 * and card lists. The expiry test stands apart: it only parses a date under a changed default time
 * zone.
 */
package com.mirotra.customer.core.payment;

import static com.mirotra.customer.core.payment.PaymentSteps.await;
import static com.mirotra.customer.core.payment.PaymentSteps.chooseTip;
import static com.mirotra.customer.core.payment.PaymentSteps.order;
import static com.mirotra.customer.core.payment.PaymentSteps.placeOrder;
import static com.mirotra.customer.core.payment.PaymentSteps.runPaymentService;
import static com.mirotra.customer.core.payment.PaymentSteps.shows;
import static com.mirotra.customer.core.payment.PaymentSteps.showsText;
import static com.mirotra.customer.core.payment.PaymentSteps.store;
import static com.mirotra.customer.core.payment.PaymentSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.mirotra.customer.core.R;
import com.mirotra.customer.core.StandIn;
import com.mirotra.customer.core.common.format.FormatUtils;
import com.mirotra.customer.core.order.dto.OrderDto;
import com.mirotra.customer.core.payment.activities.MobilePaymentActivity;
import com.mirotra.customer.core.payment.model.CardData;
import com.mirotra.customer.core.payment.ui.PaymentInstrumentFragment;
import com.mirotra.customer.core.profile.screens.AddCardFragment;
import com.mirotra.customer.core.store.fetch.model.Store;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Saved cards of a card-binding processor (store s2, processor 10, cards kept on
 * the device): the card form asks for what the processor's flags require, a saved card is listed
 * and pays, and a long press removes it. The payment screen here is the one that lists the cards.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedCardsTest {

    /**
     * Called once for the class, so the StandIn server is in place before the first test sends a
     * request; later calls to StandIn.server() in the tests reach that same server.
     */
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
        rx.schedulers.Schedulers.reset();
    }

    /**
     * setup() takes the activity through create, start and resume, with the order id as the
     * "order_id" extra. chooseTip waits up to 20 for the tip rows, then taps the first and
     * confirms. Callers then wait for whichever payment fragment follows.
     */
    private static MobilePaymentActivity pay(String orderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MobilePaymentActivity.class);
        intent.putExtra("order_id", orderId);
        MobilePaymentActivity activity = Robolectric.buildActivity(MobilePaymentActivity.class, intent).setup().get();
        chooseTip(activity, 0);
        return activity;
    }

    /** Binds a card for the store the way the presenters do when the card form is sent. */
    private static String saveCard(String storeId) {
        // addCard needs a signed-in session, and the store fetch supplies both the processor
        // object and its paymentProcessorHash. await fails the test if addCard ends with an error.
        PaymentSteps.signIn();
        Store store = store(storeId);
        CardData card = new CardData();
        card.title = "Ms.";
        card.holderName = "Anna Petrova";
        card.cardNumber = PaymentSteps.CARD;
        card.expiryMonth = "12";
        card.expiryYear = "30";
        card.cvv = "123";
        return await(store.getPaymentProcessor().addCard(card, storeId, store.paymentProcessorHash));
    }

    /**
     * Waits for an exact row count, so a caller can also wait for the list to shrink, as after a
     * removal. getChildCount counts laid-out child views. With one saved card the tests expect 2
     * rows, with the card at position 1.
     */
    private static RecyclerView cardList(MobilePaymentActivity activity, int rows) {
        assertTrue(StandIn.await(() -> activity.getCurrentFragment() instanceof PaymentInstrumentFragment
                && ((RecyclerView) activity.findViewById(R.id.payment_instrumentList)).getChildCount() == rows, 20));
        return (RecyclerView) activity.findViewById(R.id.payment_instrumentList);
    }

    @Test
    public void cardExpiryKeepsItsMonthWestOfUtc() {
        // TimeZone.setDefault changes the whole JVM, so the old zone is restored in finally;
        // otherwise later tests would run in New York time.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            Calendar expiry = Calendar.getInstance();
            // Calendar.getInstance reads fields in the new default zone. If the parsed instant
            // were 00:00 UTC on 1 Feb 2030, New York (UTC-5 in winter) would see 19:00 on 31 Jan,
            // and MONTH would read JANUARY.
            expiry.setTime(FormatUtils.parseCardExpiry("02/30"));
            assertEquals(Calendar.FEBRUARY, expiry.get(Calendar.MONTH));
            assertEquals(2030, expiry.get(Calendar.YEAR));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void cardFormChecksWhatTheProcessorAsksForAndTheServerRefusesABadNumber() {
        // Nothing is saved for s2 yet, so the payment screen is expected to open the card form,
        // not the card list.
        MobilePaymentActivity activity = pay(placeOrder("s2", "s2-espresso"));
        assertTrue(StandIn.await(() -> activity.getCurrentFragment() instanceof AddCardFragment, 20));
        EditText cvv = (EditText) activity.findViewById(R.id.profile_ccv);
        EditText expiry = (EditText) activity.findViewById(R.id.profile_expireDate);
        type(activity, R.id.profile_nameOnCard, "Anna");
        type(activity, R.id.profile_surnameOnCard, "Petrova");
        type(activity, R.id.profile_cardNumber, PaymentSteps.CARD);
        // Month 13 is out of range and the CVV is left empty, so both of those fields must fail
        // while the card number passes.
        type(activity, R.id.profile_expireDate, "13/30");

        activity.findViewById(R.id.profile_saveCard).performClick();
        assertTrue(StandIn.await(() -> cvv.getError() != null && expiry.getError() != null, 5));
        assertNull(((EditText) activity.findViewById(R.id.profile_cardNumber)).getError());
        // paymentServiceStarted drains the queue of started services, so a false result means
        // nothing started BindingPaymentService on this click.
        assertFalse(PaymentSteps.paymentServiceStarted());

        // This number differs from CARD only in its last digit. The form accepts it, so the
        // refusal has to come from the server.
        type(activity, R.id.profile_cardNumber, "4111111111111112");
        type(activity, R.id.profile_expireDate, "12/30");
        type(activity, R.id.profile_ccv, "123");
        activity.findViewById(R.id.profile_saveCard).performClick();
        // The refusal shows up as a dialog, the screen stays on the card form, and the server's
        // list for s2 stays empty.
        assertTrue(StandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20));
        assertTrue(activity.getCurrentFragment() instanceof AddCardFragment);
        assertTrue(await(store("s2").getPaymentProcessor().loadPaymentCards("s2", store("s2").paymentProcessorHash)).isEmpty());
    }

    @Test
    public void savedCardIsListedAndPaysTheOrderAndADeclinedOneShowsTheFailure() {
        // This first order is never passed to approvePayment, unlike the second one below, and its
        // payment is expected to fail.
        saveCard("s2");
        String declined = placeOrder("s2", "s2-espresso");
        MobilePaymentActivity first = pay(declined);
        cardList(first, 2).getChildAt(1).findViewById(R.id.selectableRow).performClick();
        // Waits for the started BindingPaymentService intent and runs the service. Its result
        // reaches the activity's onActivityResult under RequestCodes.PAYMENT.
        runPaymentService(first);
        assertTrue(StandIn.await(() -> showsText(first, "Payment failed"), 20));
        assertNotEquals(OrderDto.PaymentStatus.PAID, order(declined).paymentStatus);

        String orderId = placeOrder("s2", "s2-espresso");
        StandIn.server().approvePayment(orderId);
        MobilePaymentActivity activity = pay(orderId);
        RecyclerView list = cardList(activity, 2);
        // The row shows only the first six and last four digits; the full number must not appear
        // anywhere on the screen.
        assertTrue(shows(activity, "411111******1111"));
        assertFalse(shows(activity, PaymentSteps.CARD));
        list.getChildAt(1).findViewById(R.id.selectableRow).performClick();
        runPaymentService(activity);

        assertTrue(StandIn.await(() -> shows(activity, "Payment successful"), 20));
        assertEquals(OrderDto.PaymentStatus.PAID, order(orderId).paymentStatus);
    }

    @Test
    public void longPressRemovesTheSavedCard() {
        saveCard("s2");
        MobilePaymentActivity activity = pay(placeOrder("s2", "s2-espresso"));

        // The long press is expected to open an AlertDialog whose first list item is remove_card.
        // performItemClick(null, 0, 0) picks that item.
        cardList(activity, 2).getChildAt(1).findViewById(R.id.selectableRow).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.remove_card), dialog.getListView().getAdapter().getItem(0).toString());
        dialog.getListView().performItemClick(null, 0, 0);

        // Blocks until the list is down to the single row that remains with no saved card.
        cardList(activity, 1);
        assertFalse(shows(activity, "411111******1111"));
        Store store = store("s2");
        assertTrue(await(store.getPaymentProcessor().loadPaymentCards("s2", store.paymentProcessorHash)).isEmpty());
    }

    /** The app's sign-in check, 300 ms after a screen starts, runs within this test, not in the next. */
    @org.junit.After
    public void settleTheSignInCheck() {
        // The condition never holds, so the call waits out its whole timeout of 1; the false
        // result it returns is not asserted.
        StandIn.await(() -> false, 1);
    }
}
