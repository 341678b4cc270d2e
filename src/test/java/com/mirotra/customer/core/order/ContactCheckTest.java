package com.mirotra.customer.core.order;

import static com.mirotra.customer.core.order.OrderScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.EditText;

import com.mirotra.customer.core.R;
import com.mirotra.customer.core.StandIn;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.order.activities.OrderActivity;
import com.mirotra.customer.core.order.dto.OrderDto;
import com.mirotra.customer.core.profile.dto.CustomerDto;

import com.mirotra.customer.server.Server;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Job: the contact checks before an order is placed: the phone by SMS code, the payment e-mail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ContactCheckTest {

    /**
     * A phone of its own, so the account registered below is new and its phone unconfirmed.
     */
    private static final String PHONE = "+79160000011";

    private static Server server;

    @BeforeClass
    public static void server() {
        server = StandIn.server();
    }

    @Test
    public void phoneIsConfirmedBySmsCodeThenTheEmailIsAsked() {
        await(Application.getAppComponent().getAuthNetwork().registerAccount("Ivan", "Petrov", "", PHONE, "secret2"));
        signIn(PHONE, "secret2");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECEIVE_SMS);
        OrderDto cart = cart("s2", "s2-croissant");
        OrderActivity activity = checkout(cart);
        tap(activity, R.id.payButton);
        // The first pay tap only offers payment types; the second tries to place the order.
        tap(activity, string(R.string.cash_onsite));

        // the server refuses an unconfirmed phone: the verify dialog sends a code and checks it
        tap(activity, R.id.payButton);
        tapInWindows(string(R.string.order_verify_send_code));
        // The server records each code it sends, so the test can read it back.
        assertTrue(StandIn.await(() -> server.lastCode(PHONE) != null, 10));
        ((EditText) inWindows(R.id.order_codeEdit)).setText(server.lastCode(PHONE));
        inWindows(R.id.verify_button).performClick();
        waitForText(activity, string(R.string.confirm));
        // The order is placed once the phone is confirmed.
        assertEquals(OrderDto.OrderStatus.NEW, serverOrder(cart.orderId).orderStatus);

        // a payment that needs an e-mail the profile lacks asks for it, then places the order
        OrderDto second = cart("s2", "s2-croissant");
        OrderActivity next = checkout(second);
        tap(next, R.id.payButton);
        tap(next, string(R.string.cash_onsite));
        next.reloadStores();
        // Waits for the e-mail dialog to appear.
        StandIn.await(() -> false, 1);
        ((EditText) inWindows(R.id.order_email)).setText("ivan@mail.example");
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button places the order after saving the e-mail.
        assertTrue(StandIn.await(() -> serverOrder(second.orderId).orderStatus == OrderDto.OrderStatus.NEW, 10));
        CustomerDto customer = await(Application.getAppComponent().getProfileEdit().fetchProfile());
        // The e-mail is also stored on the profile.
        assertEquals("ivan@mail.example", customer.getEmail());
    }

    /** The app's sign-in check, 300 ms after a screen starts, runs within this test, not in the next. */
    @org.junit.After
    public void settleTheSignInCheck() {
        StandIn.await(() -> false, 1);
    }
}
