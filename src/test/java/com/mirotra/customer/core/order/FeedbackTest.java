/*
 * Places an unpaid order for water at store s1, has the server mark it with status "11" and opens
 * the placed-order screen until it shows the closed status. It then opens the feedback form
 * through Navigator. It checks that sending without a subject shows a warning dialog and stores
 * nothing. Finally it picks the "Service" subject, sends, and checks that the activity finishes
 * with RESULT_OK and the server holds the subject id and comment.
 */
package com.mirotra.customer.core.order;

import static com.mirotra.customer.core.order.OrderScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mirotra.customer.core.R;
import com.mirotra.customer.core.StandIn;
import com.mirotra.customer.core.common.format.Navigator;
import com.mirotra.customer.core.order.activities.FeedbackActivity;
import com.mirotra.customer.core.order.activities.OrderActivity;
import com.mirotra.customer.core.order.dto.OrderDetails;
import com.mirotra.customer.core.order.dto.OrderDto;

import com.mirotra.customer.server.Server;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Job: feedback on a closed order: subject and comment, then sent. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class FeedbackTest {

    private static Server server;

    @BeforeClass
    public static void server() {
        server = StandIn.server();
    }

    @Test
    public void feedbackOnAClosedOrderIsSent() {
        signIn(PHONE, PASSWORD);
        OrderDto order = place("s1", "s1-water");
        // The status change is made on the server side. The status screen picks it up when it
        // loads the order.
        server.setOrderStatus(order.orderId, "11");
        OrderActivity status = placed(order.orderId, "s1");
        waitForPart(status, string(R.string.order_status_closed));
        // the status screen offers feedback once the order is paid too; its button opens this
        Navigator.openFeedback(status, order.orderId, "s1");
        // The intent is captured rather than started, then used to build FeedbackActivity
        // directly.
        Intent intent = Shadows.shadowOf(status).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());

        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        // The form loads its subjects first, so the test waits until the subject field is shown.
        assertTrue(StandIn.await(() -> activity.findViewById(R.id.order_subject).isShown(), 10));
        ((EditText) activity.findViewById(R.id.order_comment)).setText("Quick and friendly");
        // The first child of the toolbar area is the send action, clicked below.
        ViewGroup toolbar = (ViewGroup) activity.findViewById(R.id.toolbarArea);

        // no subject yet: the form says so and sends nothing
        toolbar.getChildAt(0).performClick();
        // Lets the dialog appear before its window is searched for the warning text.
        StandIn.await(() -> false, 1);
        assertTrue(StandIn.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), string(R.string.select_feedback_subject)) != null);
        ShadowDialog.getLatestDialog().dismiss();
        // feedback stays null on the server, and the activity keeps running, so nothing was sent.
        assertNull(serverOrder(order.orderId).feedback);
        assertFalse(activity.isFinishing());

        tap(activity, R.id.order_subject);
        // The subject list opens in a separate window, so the entry is found with tapInWindows.
        tapInWindows("Service");
        toolbar.getChildAt(0).performClick();
        // Sending finishes the activity once the server has accepted the feedback.
        assertTrue(StandIn.await(activity::isFinishing, 10));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        OrderDetails held = serverOrder(order.orderId);
        // "2" is the subject id the server stores for the "Service" entry chosen above.
        assertEquals("2", held.feedback.subjectId);
        assertEquals("Quick and friendly", held.feedback.message);
    }

    /** The app's sign-in check, 300 ms after a screen starts, runs within this test, not in the next. */
    @org.junit.After
    public void settleTheSignInCheck() {
        StandIn.await(() -> false, 1);
    }
}
