package com.mirotra.customer.core.payment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;

import com.mirotra.customer.core.R;
import com.mirotra.customer.core.StandIn;
import com.mirotra.customer.core.auth.PosAccount;
import com.mirotra.customer.core.auth.model.TokenInfo;
import com.mirotra.customer.core.auth.network.responses.AuthResult;
import com.mirotra.customer.core.common.RequestCodes;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.network.ApiClient;
import com.mirotra.customer.core.order.dto.OrderDetails;
import com.mirotra.customer.core.order.dto.OrderDto;
import com.mirotra.customer.core.order.dto.OrderItem;
import com.mirotra.customer.core.order.services.BindingPaymentService;
import com.mirotra.customer.core.store.fetch.model.Store;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Steps the payment tests share: the customer signs in and places an order through the app's own
 * auth and order code, acts on the gateway's page as a browser would, and the system's part in
 * running the payment service.
 */
public final class PaymentSteps {

    /**
     * The seed customer's phone number, signed in with the password "secret1".
     */
    static final String PHONE = "+79161234567";
    /**
     * The same number is entered on the gateway's page and on the card form. Screens show it as
     * 411111******1111.
     */
    static final String CARD = "4111111111111111";

    private PaymentSteps() {
    }

    /** The value the observable emits first (or the error it ends with), waiting for the stand-in. */
    static <T> T await(rx.Observable<T> observable) {
        // Holds either the first item or the error. Null means nothing has arrived yet, so an
        // observable whose first item is null fails the wait.
        AtomicReference<Object> result = new AtomicReference<>();
        // first() takes a single item. An observable that completes empty ends in an error, which
        // fails here instead of hanging.
        observable.first().subscribe(result::set, result::set);
        assertTrue("no answer from the stand-in", StandIn.await(() -> result.get() != null, 20));
        if (result.get() instanceof Throwable) {
            // The observable's error becomes the cause of the test failure.
            throw new AssertionError((Throwable) result.get());
        }
        @SuppressWarnings("unchecked") T value = (T) result.get();
        return value;
    }

    /** Signs the seed customer in as the auth screens do. */
    static void signIn() {
        // Later steps in the same test find the session already open and do not sign in again.
        if (!PosAccount.isLogged()) {
            AuthResult auth = (AuthResult) await(Application.getAppComponent().getAuthNetwork()
                    .loginWithCredentials(PHONE, "secret1", ApiClient.getDeviceId()));
            // Stores the account and token the way the auth screens do after a successful login.
            PosAccount.login(new PosAccount(PHONE), new TokenInfo(auth.result), RuntimeEnvironment.getApplication());
            assertTrue(StandIn.await(PosAccount::isLogged, 10));
        }
    }

    /** Places a one-item take-out order at the store through the order repository; returns its id. */
    static String placeOrder(String storeId, String menuItemId) {
        // The store and order calls below need a signed-in customer.
        signIn();
        OrderDto order = new OrderDto();
        order.restaurantId = storeId;
        // The order carries the store's full record as the server returns it.
        order.store = await(Application.getAppComponent().getStoreService().getStore(storeId));
        OrderItem item = new OrderItem();
        item.menuItemId = menuItemId;
        item.quantity = 1;
        order.orderItems.add(item);
        // Checkout goes by the id the order holds once it has been saved, and that id is what this
        // returns.
        Application.getAppComponent().getOrderFactory().saveOrder(order);
        await(Application.getAppComponent().getOrderFactory().checkoutOrder(order.orderId));
        return order.orderId;
    }

    /** The order as the server holds it now. */
    static OrderDetails order(String orderId) {
        // Fetched anew on every call, so the status and amounts are the server's current ones.
        return await(Application.getAppComponent().getOrderFactory().fetchOrderInfo(orderId));
    }

    static Store store(String storeId) {
        return await(Application.getAppComponent().getStoreService().getStore(storeId));
    }

    static boolean shows(Activity activity, String text) {
        // Matches only a whole text exactly; showsText below matches any text that contains the
        // part.
        return StandIn.texts(activity).contains(text);
    }

    static boolean showsText(Activity activity, String part) {
        for (String text : StandIn.texts(activity)) {
            if (text.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /** Taps the tip row at the position and confirms the tip. */
    public static void chooseTip(Activity activity, int position) {
        // Waits until the list has more rows than the position, so getChildAt below is not null.
        // getChildAt counts laid-out rows, not adapter positions.
        assertTrue(StandIn.await(() -> activity.findViewById(R.id.payment_tipsValues) != null
                && ((RecyclerView) activity.findViewById(R.id.payment_tipsValues)).getChildCount() > position, 20));
        ((RecyclerView) activity.findViewById(R.id.payment_tipsValues)).getChildAt(position).performClick();
        // A tapped row is not enough; the tip takes effect only once confirmed.
        activity.findViewById(R.id.payment_tipsOk).performClick();
    }

    /** Waits for the payment fragment's web view to load the gateway's form; returns the view. */
    public static WebView gatewayForm(Activity activity) {
        // The form counts as open only once the web view has loaded a URL, not merely when the
        // view exists.
        assertTrue("no payment form opened", StandIn.await(() -> {
            WebView view = (WebView) activity.findViewById(R.id.payment_webview);
            return view != null && shadowOf(view).getLastLoadedUrl() != null;
        }, 20));
        return (WebView) activity.findViewById(R.id.payment_webview);
    }

    /**
     * The payer fills the card in on the gateway's page and sends it; the web view is then sent
     * where the gateway redirects, which the page's client sees as a new navigation.
     */
    public static void payOnGatewayPage(WebView view) throws IOException {
        String formUrl = shadowOf(view).getLastLoadedUrl();
        HttpURLConnection post = (HttpURLConnection) new URL(formUrl + "/submit").openConnection();
        // Redirects are not followed, so the Location header can be read and handed to the web
        // view's client.
        post.setInstanceFollowRedirects(false);
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream body = post.getOutputStream()) {
            // Form-encoded: %2F is the slash in 12/30 and + is a space.
            body.write(("cardNumber=" + CARD + "&holderName=ANNA+PETROVA&expiry=12%2F30&cvc=123").getBytes(StandardCharsets.UTF_8));
        }
        String redirect = post.getHeaderField("Location");
        // The response code goes into the failure message when the gateway does not redirect.
        assertNotNull("the gateway did not redirect (" + post.getResponseCode() + ")", redirect);
        // The app reacts to the gateway's result address through its WebViewClient, as it would
        // when a redirect reaches the web view.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, redirect);
    }

    /** The gateway's page for the form the view loaded, as a browser would now get it. */
    static String gatewayPage(String formUrl) throws IOException {
        HttpURLConnection get = (HttpURLConnection) new URL(formUrl).openConnection();
        return new String(get.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    static void type(Activity activity, int fieldId, String text) {
        ((EditText) activity.findViewById(fieldId)).setText(text);
    }

    /** Whether the payment service was started since the last look. */
    static boolean paymentServiceStarted() {
        Intent intent;
        // Each look takes intents off the started-service queue, so a later look sees only newer
        // starts. Calling this before runPaymentService would consume the service's intent.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (BindingPaymentService.class.getName().equals(intent.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the payment service the activity started, as the system would. Robolectric hands out no
     * activity-result PendingIntent, so the service reports through a broadcast one that the test
     * routes to the activity's onActivityResult under the request code the activity asked for.
     */
    static void runPaymentService(Activity activity) {
        AtomicReference<Intent> started = new AtomicReference<>();
        // Starts of other services are dropped while polling for the payment service.
        assertTrue("the payment service was not started", StandIn.await(() -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (intent != null && BindingPaymentService.class.getName().equals(intent.getComponent().getClassName())) {
                started.set(intent);
            }
            return started.get() != null;
        }, 20));
        Context app = RuntimeEnvironment.getApplication();
        // A fresh action per call, so receivers registered by earlier calls never fire for this
        // payment.
        String action = "test.payment.result." + System.nanoTime();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent data) {
                // The result code is always PAYMENT_RESULT; the outcome travels in the data the
                // service fills in.
                shadowOf(activity).callOnActivityResult(RequestCodes.PAYMENT, RequestCodes.PAYMENT_RESULT, data);
            }
        }, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        Intent service = started.get();
        // Mutable, so the service can add its result when sending. setPackage keeps the intent
        // from being implicit, which a mutable PendingIntent may not be on Android 14 and up.
        service.putExtra("payment_activty_result", PendingIntent.getBroadcast(app, 0,
                new Intent(action).setPackage(app.getPackageName()), PendingIntent.FLAG_MUTABLE));
        // Runs onCreate and then onStartCommand with start id 1 on the test thread.
        Robolectric.buildService(BindingPaymentService.class, service).create().startCommand(0, 1);
    }
}
