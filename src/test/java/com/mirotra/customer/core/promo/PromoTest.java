/*
 * Robolectric tests of promotions. The first test opens the promotions list from the main screen's
 * drawer and then one promotion's details. From the details it follows the tenant row to a store
 * list filtered to that tenant. Robolectric records started activities without running them, so
 * each intent is read with `getNextStartedActivity` and built into the next screen by hand. A
 * second test checks that an unreadable promotion extra makes the details screen close and start
 * the main screen.
 */
package com.mirotra.customer.core.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mirotra.customer.core.R;
import com.mirotra.customer.core.StandIn;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.network.json.GsonUtils;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.promo.activities.PromoActivity;
import com.mirotra.customer.core.store.data.StoreFilter;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Promotions: the drawer's promotions, one promotion's details, its tenant's stores. */
@RunWith(RobolectricTestRunner.class)
public class PromoTest {

    @BeforeClass
    public static void server() {
        // The returned server is not kept; the call only prepares it once for the class.
        StandIn.server();
    }

    @Test
    public void drawerListsPromotionsAndOneOpensItsDetailsWhoseTenantRowShowsTheTenantsStores() throws Exception {
        MainActivity main = StandIn.launch();
        // Polls until some view under the main window shows "Promotions".
        assertTrue(StandIn.await(() -> StandIn.findAny(main.getWindow().getDecorView(), "Promotions") != null, 10));
        click(StandIn.findAny(main.getWindow().getDecorView(), "Promotions"));

        assertTrue(StandIn.await(() -> StandIn.texts(main).contains("Pizza week"), 10));
        RecyclerView list = main.findViewById(R.id.promosList);
        // The count comes from the adapter, so promotions scrolled off the screen are counted too.
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(StandIn.texts(main).contains("Margherita for 8.50 instead of 9.50."));

        // Clicking the first row starts the details screen; its intent is read next.
        list.getChildAt(0).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(PromoActivity.class.getName(), details.getComponent().getClassName());
        PromoActivity promo = Robolectric.buildActivity(PromoActivity.class, details).setup().get();
        // The condition is never true, so this waits for the whole limit of 1 to let the details
        // load.
        StandIn.await(() -> false, 1);
        assertEquals("Pizza week", promo.getTitle().toString());
        assertTrue(StandIn.texts(promo).contains("Margherita for 8.50 instead of 9.50."));

        promo.findViewById(R.id.promo_tenantRow).performClick();
        // Takes the first filter the store repository emits, blocking until it is there. It shows
        // what the tenant-row click set before starting the list.
        StoreFilter filter = Application.getAppComponent().getStoreRepository().getFilter().toBlocking().first();
        // The filter must hold a TenantId selector with the promotion's tenant id, checked on the
        // serialized JSON.
        assertTrue(GsonUtils.getGson().toJson(filter).contains("\"selector\":\"TenantId\",\"value\":\"t-riverton\""));
        Intent stores = shadowOf(promo).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), stores.getComponent().getClassName());
        MainActivity storeList = Robolectric.buildActivity(MainActivity.class, stores).setup().get();
        // The store list shows the tenant's stores under one active filter (the promotion's tenant).
        assertTrue(StandIn.await(() -> StandIn.texts(storeList).contains("Corner Coffee"), 60));
        List<String> texts = StandIn.texts(storeList);
        // The text right after "Filters" is the count of active filters, here one.
        assertEquals("1", texts.get(texts.indexOf("Filters") + 1));
    }

    /**
     * The found view is often a label inside a row, so the loop climbs to the nearest ancestor
     * with a click listener. It stops at the root, whose parent is not a View, and clicks that
     * view even if it has no listener.
     */
    private static void click(View view) {
        assertNotNull(view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    @Test
    public void aPromotionThatCannotBeReadClosesToTheMainScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PromoActivity.class);
        // Malformed JSON as the promotion extra.
        intent.putExtra("extra_promo", "{not a promotion");
        // a device neither starts nor resumes a screen that finished in onCreate
        PromoActivity promo = Robolectric.buildActivity(PromoActivity.class, intent).create().get();
        // Only `create()` ran, so the screen finished during `onCreate`.
        assertTrue(promo.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(promo).getNextStartedActivity().getComponent().getClassName());
    }

    /** The app's sign-in check, 300 ms after a screen starts, runs within this test, not in the next. */
    @org.junit.After
    public void settleTheSignInCheck() {
        // The never-true condition waits the whole limit of 1.
        StandIn.await(() -> false, 1);
    }
}
