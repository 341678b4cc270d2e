/*
 * Holds the static helpers the order tests share. await turns an RxJava observable into a blocking
 * result. signIn, cart, place and serverOrder drive the app's own network and order components
 * through it. checkout and placed open OrderActivity in cart mode (orderStatus 1) or placed mode
 * (orderStatus 0). The find, tap, window and dialog helpers locate shown views by text or id and
 * click them, each tap then waiting briefly so the screen can react.
 */
package com.mirotra.customer.core.order;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mirotra.customer.core.StandIn;
import com.mirotra.customer.core.auth.PosAccount;
import com.mirotra.customer.core.auth.model.TokenInfo;
import com.mirotra.customer.core.auth.network.responses.AuthResult;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.network.ApiClient;
import com.mirotra.customer.core.order.activities.OrderActivity;
import com.mirotra.customer.core.order.dto.OrderDetails;
import com.mirotra.customer.core.order.dto.OrderDto;
import com.mirotra.customer.core.store.cart.MenuItem2;
import com.mirotra.customer.core.store.fetch.model.MenuCategory;
import com.mirotra.customer.core.store.orderitem.presenter.CartService;
import com.mirotra.customer.core.store.repository.MenuRepository;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;

/** Steps the order tests share: signing in, filling a cart, finding and tapping what is shown. */
final class OrderScreens {

    /**
     * The account the order tests sign in with when they do not register one of their own.
     */
    static final String PHONE = "+79161234567";
    static final String PASSWORD = "secret1";

    /**
     * Only static helpers, so no instance is made.
     */
    private OrderScreens() {
    }

    /** Waits for the first item or error of an observable, idling the main looper. */
    @SuppressWarnings("unchecked")
    static <T> T await(Observable<T> observable) {
        // onNext and onError both store into the same reference, so an item or an error ends the
        // wait. If the observable completes without an item, the result stays null and "no answer"
        // fails after the wait.
        AtomicReference<Object> result = new AtomicReference<>();
        observable.subscribe(result::set, result::set);
        assertTrue("no answer", StandIn.await(() -> result.get() != null, 15));
        // An error is rethrown as an AssertionError, so the calling test fails with the
        // observable's cause.
        if (result.get() instanceof Throwable) {
            throw new AssertionError((Throwable) result.get());
        }
        return (T) result.get();
    }

    /** Signs in as the sign-in screen does: the credentials call, then the account saved. */
    static void signIn(String login, String password) {
        // Signs in with the device id as the app does. The returned result becomes the stored
        // token.
        AuthResult res = (AuthResult) await(Application.getAppComponent().getAuthNetwork()
                .loginWithCredentials(login, password, ApiClient.getDeviceId()));
        PosAccount.login(new PosAccount(login), new TokenInfo(res.result), RuntimeEnvironment.getApplication());
        // Signing in sets PosAccount.loggingIn while it runs. Waiting for it to clear keeps later
        // calls from running before the account is saved.
        StandIn.await(() -> !PosAccount.loggingIn, 10);
    }

    /** Puts one of each menu item into the store's cart through the store's menu presenter. */
    static OrderDto cart(String storeId, String... menuItemIds) {
        // The store's menu presenter is built over the app's own store service and order factory,
        // so items land in the real cart.
        CartService menu = new CartService(null, storeId, Application.getAppComponent().getStoreService(),
                Application.getAppComponent().getOrderFactory());
        // The store must be loaded before items are added to its cart.
        await(menu.observeStore());
        List<MenuCategory> categories = await(MenuRepository.getInstance().loadModifierGroups(storeId));
        // Each requested id is matched against every item of every category. An id that matches
        // nothing adds nothing. An id passed twice, or found in two categories, is added once per
        // match.
        for (String id : menuItemIds) {
            for (MenuCategory category : categories) {
                for (com.mirotra.customer.core.store.fetch.model.MenuItem2 item : category.menuItems) {
                    if (item.menuItemId.equals(id)) {
                        // The fetched menu item is wrapped in the cart's MenuItem2 type, which has
                        // the same simple name.
                        menu.addToCart(new MenuItem2(item), null, null, null);
                    }
                }
            }
        }
        // Returns the order the factory keeps for this store, which is the cart the items went
        // into.
        return Application.getAppComponent().getOrderFactory().findOrderByStore(storeId);
    }

    /** A cart of the store checked out through the app's order repository: a placed, unpaid order. */
    static OrderDto place(String storeId, String... menuItemIds) {
        OrderDto order = cart(storeId, menuItemIds);
        // A party size is set and saved before checkout, so the checked-out order carries it.
        order.partySize = 2;
        Application.getAppComponent().getOrderFactory().saveOrder(order);
        // The awaited result is the order as the checkout call returns it.
        return await(Application.getAppComponent().getOrderFactory().checkoutOrder(order.orderId));
    }

    /** The order screen as the store's "order" button opens it (orderStatus 1), past the cart list. */
    static OrderActivity checkout(OrderDto order) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class);
        intent.putExtra("order_id", order.orderId);
        intent.putExtra("store_id", order.store.storeId);
        intent.putExtra("orderStatus", 1);
        OrderActivity activity = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        assertTrue(StandIn.await(() -> activity.findViewById(com.mirotra.customer.core.R.id.checkoutButton) != null, 10));
        // Pressing checkout moves the screen from the cart list to the checkout step. The
        // order_type text shows once it is there.
        activity.findViewById(com.mirotra.customer.core.R.id.checkoutButton).performClick();
        waitForText(activity, string(com.mirotra.customer.core.R.string.order_type));
        return activity;
    }

    /** The placed-order screen (orderStatus 0), as history and notifications open it. */
    static OrderActivity placed(String orderId, String storeId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("store_id", storeId);
        intent.putExtra("orderStatus", 0);
        return Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
    }

    /** The order as the server holds it now. */
    static OrderDetails serverOrder(String orderId) {
        return await(Application.getAppComponent().getOrderFactory().fetchOrderInfo(orderId));
    }

    static String string(int res, Object... args) {
        // Extra arguments fill the string resource's format placeholders.
        return RuntimeEnvironment.getApplication().getString(res, args);
    }

    static void waitForText(Activity activity, String text) {
        // The text must match a shown text exactly.
        assertTrue("not shown: " + text + " in " + StandIn.texts(activity),
                StandIn.await(() -> StandIn.texts(activity).contains(text), 15));
    }

    static void waitForPart(Activity activity, String part) {
        // Passes when any shown text contains the part, for example "11.50" inside a longer price
        // line.
        assertTrue("no text with " + part + " in " + StandIn.texts(activity),
                StandIn.await(() -> StandIn.texts(activity).stream().anyMatch(t -> t.contains(part)), 15));
    }

    /** Taps the shown row or button with this text (its nearest clickable parent). */
    static void tap(Activity activity, String text) {
        View view = StandIn.find(activity.getWindow().getDecorView(), text);
        assertTrue("no " + text + " in " + String.join(" | ", StandIn.texts(activity)), view != null);
        // The search climbs to the nearest clickable ancestor. If none exists, the top view
        // reached is clicked anyway.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        // The condition never holds, so this only lets the screen react to the click.
        StandIn.await(() -> false, 1);
    }

    /** Taps the shown view with this id. */
    static void tap(Activity activity, int id) {
        View view = find(activity.getWindow().getDecorView(), id);
        assertTrue("no view " + id + " in " + StandIn.texts(activity), view != null);
        view.performClick();
        StandIn.await(() -> false, 1);
    }

    static View find(View view, int id) {
        // An invisible or gone view hides its whole subtree, so only shown views are found.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Children are searched from last to first, so a later-added child, drawn over earlier
            // ones, wins.
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the entry with this text in whatever window shows it last (a popup menu, a dialog). */
    static void tapInWindows(String text) {
        // Root views come in the order their windows were added. Searching from the end tries the
        // top-most window first, such as a popup over the screen.
        List<View> windows = android.view.WindowManagerGlobal.getInstance().getWindowViews();
        for (int w = windows.size() - 1; w >= 0; w--) {
            View view = StandIn.find(windows.get(w), text);
            while (view != null && view.getParent() instanceof View) {
                // Rows inside an AdapterView are clicked through performItemClick, so the list's
                // item listener fires.
                if (view.getParent() instanceof android.widget.AdapterView) {
                    android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
                    int position = list.getPositionForView(view);
                    list.performItemClick(view, position, list.getItemIdAtPosition(position));
                    StandIn.await(() -> false, 1);
                    return;
                }
                if (view.isClickable()) {
                    view.performClick();
                    StandIn.await(() -> false, 1);
                    return;
                }
                view = (View) view.getParent();
            }
        }
        // Reached when no window shows the text, or when the text's view has no list or clickable
        // ancestor.
        throw new AssertionError("no window shows " + text);
    }

    /** The view with this id in the top-most window that has one (a dialog over the screen). */
    static View inWindows(int id) {
        List<View> windows = android.view.WindowManagerGlobal.getInstance().getWindowViews();
        for (int w = windows.size() - 1; w >= 0; w--) {
            View view = find(windows.get(w), id);
            if (view != null) {
                return view;
            }
        }
        // No window shows a VISIBLE view with this id.
        throw new AssertionError("no window shows view " + id);
    }

    /** Presses the positive button of the alert dialog shown last. */
    static void confirm() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Fails unless the last dialog is a shown support AlertDialog, so a dismissed one is not
        // pressed.
        assertTrue("no dialog", dialog instanceof android.support.v7.app.AlertDialog && dialog.isShowing());
        ((android.support.v7.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.await(() -> false, 1);
    }

    /** Picks the entry with this text in the chooser dialog now shown. */
    static void choose(FragmentActivity activity, String text) {
        DialogFragment dialog = null;
        // If several DialogFragments are showing, the last one listed wins.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()) {
                dialog = (DialogFragment) f;
            }
        }
        assertTrue("no chooser", dialog != null);
        ListView list = (ListView) dialog.getDialog().findViewById(com.mirotra.customer.core.R.id.optionsList);
        // Robolectric does not lay out list rows by itself. populateItems creates them so
        // getChildAt can reach them.
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (StandIn.find(list.getChildAt(i), text) != null) {
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                StandIn.await(() -> false, 1);
                return;
            }
        }
        // The names of the rows are collected only to explain the failure.
        List<String> shown = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((TextView) list.getChildAt(i).findViewById(com.mirotra.customer.core.R.id.rowCardName_text)).getText().toString());
        }
        throw new AssertionError("no " + text + " in the chooser " + shown);
    }
}
