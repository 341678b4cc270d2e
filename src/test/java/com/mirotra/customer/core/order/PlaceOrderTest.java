/*
 * Drives the checkout screen of OrderActivity under Robolectric for a signed-in user. Each test
 * builds a cart with the OrderScreens helpers, opens checkout on it, and taps through the screen
 * by visible text or view id. Pay acts as a gate: it opens whichever picker the order still lacks
 * and places the order only once nothing is missing. Results are checked against the server's copy
 * from serverOrder, against intents the screen records as started, and against the app's local
 * order store, which a placed or emptied cart must leave.
 */
package com.mirotra.customer.core.order;

import static com.mirotra.customer.core.order.OrderScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.mirotra.customer.core.R;
import com.mirotra.customer.core.StandIn;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.network.json.GsonUtils;
import com.mirotra.customer.core.order.activities.OrderActivity;
import com.mirotra.customer.core.order.dto.OrderDto;
import com.mirotra.customer.core.order.dto.OrderItem;
import com.mirotra.customer.core.payment.activities.PaymentActivity;
import com.mirotra.customer.core.payment.model.PaymentOption;
import com.mirotra.customer.core.profile.dto.AddressDto;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

/** Job: Pay, its checks, the checkout and the receipt, then the placed order or the payment. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class PlaceOrderTest {

    @BeforeClass
    public static void server() {
        // Runs once for the class, before any test signs in, so every test's requests and
        // serverOrder reads go to the server StandIn.server() sets up.
        StandIn.server();
    }

    @Test
    public void payOnSitePlacesTheOrder() {
        signIn(PHONE, PASSWORD);
        // The store id comes first, then menu item ids; water plus tiramisu is what makes the
        // $6.60 total waited for below.
        OrderDto cart = cart("s1", "s1-water", "s1-tiramisu");
        OrderActivity activity = checkout(cart);

        // the store asks for the party size, then for a payment method: Pay opens each picker
        tap(activity, R.id.payButton);
        ((EditText) activity.findViewById(R.id.order_partySize)).setText("2");
        // Done closes the party-size picker; the size travels with the order and is checked on the
        // server as 2 further down.
        tap(activity, string(R.string.done));
        tap(activity, R.id.payButton);
        tap(activity, string(R.string.cash_onsite));
        waitForText(activity, string(R.string.place_order));

        // With party size and a payment method both set, this third tap on Pay places the order
        // instead of opening a picker.
        tap(activity, R.id.payButton);
        waitForText(activity, string(R.string.confirm));
        // Right after placing, before the receipt is confirmed, the server already holds the order
        // as NEW.
        assertEquals(OrderDto.OrderStatus.NEW, serverOrder(cart.orderId).orderStatus);
        assertEquals(Integer.valueOf(2), serverOrder(cart.orderId).partySize);
        waitForText(activity, "$6.60");

        tap(activity, string(R.string.confirm));
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        // Robolectric records started intents instead of launching them, so the next screen is
        // checked by its intent: OrderActivity again, for the placed order id.
        assertEquals(OrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(cart.orderId, next.getStringExtra("order_id"));
        // -1 is only the fallback for a missing extra, so the assertion also proves the extra was
        // put.
        assertEquals(0, next.getIntExtra("orderStatus", -1));
        // Once placed, the cart is gone from the local order store.
        assertNull(Application.getAppComponent().getOrderFactory().getOrder(cart.orderId));
    }

    @Test
    public void payOnlineHandsTheOrderToThePayment() {
        signIn(PHONE, PASSWORD);
        OrderDto cart = cart("s2", "s2-croissant");
        OrderActivity activity = checkout(cart);
        tap(activity, R.id.payButton);
        tap(activity, string(R.string.enter_card));
        tap(activity, R.id.payButton);
        // The proceed label carries the formatted total, $2.31 for one croissant at s2, so waiting
        // for it also checks the price.
        String price = string(R.string.proceed_with_price, "$2.31");
        waitForText(activity, price);

        tap(activity, price);
        Intent payment = null;
        // Other screens may be started as well; the loop drains the queue and keeps the last
        // PaymentActivity intent. If none came, payment stays null and the assertion below fails
        // with a NullPointerException.
        for (Intent next = Shadows.shadowOf(activity).getNextStartedActivity(); next != null;
             next = Shadows.shadowOf(activity).getNextStartedActivity()) {
            payment = next.getComponent().getClassName().equals(PaymentActivity.class.getName()) ? next : payment;
        }
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals(cart.orderId, payment.getStringExtra("order_id"));
        // The instrument travels as Gson JSON; decoding it proves the online choice became a
        // MOBILE tender.
        assertEquals(OrderDto.PaymentType.MOBILE, GsonUtils.getGson()
                .fromJson(payment.getStringExtra("payment_instrument"), PaymentOption.class).tenderType);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void payWithoutAddressOrTableReopensThatPicker() {
        signIn(PHONE, PASSWORD);
        OrderDto cart = cart("s1", "s1-water");
        OrderActivity activity = checkout(cart);

        // Delivery needs an address the order lacks, so the next Pay tap opens the address picker.
        tap(activity, string(R.string.order_type));
        choose(activity, string(OrderDto.OrderType.DELIVERY.nameRes));
        tap(activity, R.id.payButton);
        choose(activity, string(R.string.add_address));
        // Robolectric does not run the add-address screen, so the test plays its part: it creates
        // the address and returns it as that screen's result.
        Intent addAddress = Shadows.shadowOf(activity).getNextStartedActivity();
        assertTrue(addAddress.getComponent().getClassName().endsWith("AddAddressActivity"));
        // the add-address screen saves the new address to the profile and hands it back
        AddressDto added = new AddressDto();
        added.fullAddress = "Garden Street 7, Riverton";
        added.city = "Riverton";
        added.latitude = 55.751;
        added.longitude = 37.61;
        // Using the profile service's reply gives the address the server's addressId, which the
        // order must then point at.
        AddressDto saved = await(Application.getAppComponent().getProfileService().createAddress(added));
        Shadows.shadowOf(activity).receiveResult(addAddress, Activity.RESULT_OK,
                new Intent().putExtra("extra_profile_address", GsonUtils.getGson().toJson(saved)));
        // StandIn.await polls until the condition holds or its limit runs out, returning false
        // then, so the assertion fails rather than hangs.
        assertTrue(StandIn.await(() -> serverOrder(cart.orderId).deliveryAddress != null, 10));
        assertEquals(saved.addressId, serverOrder(cart.orderId).deliveryAddress.addressId);
        waitForText(activity, "Garden Street 7, Riverton");

        tap(activity, string(R.string.order_type));
        choose(activity, string(OrderDto.OrderType.DINE_IN.nameRes));
        tap(activity, R.id.payButton);
        choose(activity, string(R.string.table_number_template, "4"));
        assertTrue(StandIn.await(() -> serverOrder(cart.orderId).table != null, 10));
        // Picking table 4 in store s1 links the order to the table whose id is s1-t4.
        assertEquals("s1-t4", serverOrder(cart.orderId).table.tableId);
    }

    @Test
    public void itemsGoneFromTheMenuEmptyTheCart() {
        signIn(PHONE, PASSWORD);
        OrderDto cart = cart("s1", "s1-water");
        OrderItem gone = new OrderItem();
        gone.menuItemId = "s1-calzone";
        gone.name = "Calzone";
        gone.quantity = 1;
        // One BigDecimal of 9.00 goes into all three price fields, which agree for quantity 1.
        gone.localPrice = gone.localTotalPrice = gone.totalPrice = new BigDecimal("9.00");
        cart.orderItems.add(gone);
        // Saving into the local order store lets OrderActivity load this cart, extra item
        // included, when opened on the order id.
        Application.getAppComponent().getOrderFactory().saveOrder(cart);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class);
        intent.putExtra("order_id", cart.orderId);
        intent.putExtra("store_id", "s1");
        intent.putExtra("orderStatus", 1);
        OrderActivity activity = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        assertTrue(StandIn.await(() -> ShadowDialog.getLatestDialog() != null, 10));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(StandIn.find(dialog.getWindow().getDecorView(), string(R.string.items_unavailable_title)) != null);
        // The whole cart is dropped, the still-listed water too, and the screen falls back to its
        // empty-cart text.
        assertNull(Application.getAppComponent().getOrderFactory().getOrder(cart.orderId));
        waitForText(activity, string(R.string.cart_empty));
    }

    @Test
    public void aClosedStoreTakesNoOrder() {
        signIn(PHONE, PASSWORD);
        OrderActivity activity = checkout(cart("s4", "s4-tonic"));
        waitForText(activity, string(R.string.we_are_closed));
        // Store s4 shows the closed notice and leaves Pay disabled, so no picker or order can
        // start.
        assertFalse(activity.findViewById(R.id.payButton).isEnabled());
    }

    /** The app's sign-in check, 300 ms after a screen starts, runs within this test, not in the next. */
    @org.junit.After
    public void settleTheSignInCheck() {
        // The condition is never true, so the call just waits out its limit of 1 and its result is
        // ignored.
        StandIn.await(() -> false, 1);
    }
}
