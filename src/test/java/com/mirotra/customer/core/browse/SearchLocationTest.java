/*
 * Checks how the point that distances are measured from is chosen, and how it shows up in the main
 * screen's title and card order. Location permission and the GPS fix are set through Robolectric
 * shadows with grantLocation and deviceAt, before launch or before the permission answer is
 * delivered. A place picked in LocationPickerActivity reaches the main activity only because the
 * test passes the picker's result back by hand. cardName and deviceAt are reused by FilterTest,
 * and cardName and grantLocation by NameSearchTest, to read list order and to place the device.
 */
package com.mirotra.customer.core.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.mirotra.customer.core.R;
import com.mirotra.customer.core.StandIn;
import com.mirotra.customer.core.common.RequestCodes;
import com.mirotra.customer.core.common.activities.LocationPickerActivity;
import com.mirotra.customer.core.common.format.FormatUtils;
import com.mirotra.customer.core.main.activities.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


/** Where distances are measured from (the device's location, or a place picked on the map). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class SearchLocationTest {

    @BeforeClass
    public static void server() {
        StandIn.server();
    }

    @Test
    public void deviceLocationTitlesTheListAndSortsStoresByDistance() throws Exception {
        // Permission and the fix are both in place before launch, so the first load already uses
        // the device position.
        grantLocation();
        deviceAt(55.765, 37.64);
        MainActivity activity = StandIn.launch();

        // the device's geocoder knows no street here, so the title shows the coordinates
        String title = FormatUtils.formatCoordinates(55.765, 37.64);
        // getTitle returns a CharSequence, so contentEquals compares it with the formatted String.
        assertTrue(StandIn.await(() -> title.contentEquals(activity.getTitle()), 10));
        assertTrue(StandIn.await(() -> StandIn.texts(activity).contains("Night Owl Bar"), 10));
        // nearest first: the bar stands at the device's position
        assertEquals("Night Owl Bar", cardName(activity, 0));
        // The expected text is the number directly followed by the meters string, with no space
        // between them.
        assertEquals("10" + activity.getString(R.string.meters),
                ((TextView) StoreListTest.cardWithName(activity, "Night Owl Bar").findViewById(R.id.store_destination)).getText().toString());
    }

    @Test
    public void locationPermissionIsAskedAndItsGrantLoadsFromTheDevicePosition() throws Exception {
        // The fix is set but no permission is granted, so the app has to ask for it.
        deviceAt(55.74, 37.6);
        MainActivity activity = StandIn.launch();
        assertTrue(StandIn.await(() -> shadowOf(activity).getLastRequestedPermission() != null, 10));
        assertEquals(RequestCodes.REQUEST_LOCATION_PERMISSION, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Without permission the list still loads, with no distance ordering.
        assertTrue(StandIn.await(() -> StandIn.texts(activity).contains("Night Owl Bar"), 10));

        grantLocation();
        // Robolectric only records a permission request, so the test grants it and then calls the
        // callback itself with the same request code.
        activity.onRequestPermissionsResult(RequestCodes.REQUEST_LOCATION_PERMISSION,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        String title = FormatUtils.formatCoordinates(55.74, 37.6);
        assertTrue(StandIn.await(() -> title.contentEquals(activity.getTitle()), 10));
        // Once the grant is answered, the market at the device's coordinates comes first.
        assertTrue(StandIn.await(() -> "Deli Market".equals(cardName(activity, 0)), 10));
    }

    @Test
    public void aPlacePickedInTheLocationPickerBecomesTheSearchLocation() throws Exception {
        MainActivity activity = StandIn.launch();
        assertTrue(StandIn.await(() -> StandIn.texts(activity).contains("Night Owl Bar"), 10));
        // With no permission and no picked place, the title shows the unspecified address text.
        assertEquals(activity.getString(R.string.unspecified_address), activity.getTitle().toString());

        activity.findViewById(R.id.app_toolbar).performClick();
        // The toolbar click starts the picker for a result; its intent is kept so the answer can
        // be routed back to this activity.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LocationPickerActivity.class.getName(), pick.getComponent().getClassName());

        // in the picker: type a street, take the first suggestion, confirm
        LocationPickerActivity picker = Robolectric.buildActivity(LocationPickerActivity.class, pick).setup().get();
        AutoCompleteTextView search = picker.findViewById(R.id.picker_addressSearch);
        search.setText("Bridge");
        assertTrue(StandIn.await(() -> search.getAdapter().getCount() > 0, 10));
        // The listener is called directly for position 0, the first suggestion; the null parent
        // and view are not needed for this call.
        search.getOnItemClickListener().onItemClick(null, null, 0, 0);
        View submit = submitButton(picker);
        // the picker refuses to confirm until the place's details (and address) have come back
        assertTrue(StandIn.await(() -> {
            // Each try clicks again until the picker accepts and finishes, because the place's
            // details arrive some time after the suggestion is chosen.
            submit.performClick();
            return picker.isFinishing();
        }, 10));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Activities built separately are not linked, so the picker's result intent is delivered
        // to the main activity by hand.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // Only the start of the title is fixed; whatever follows the street and number is not
        // checked.
        assertTrue(StandIn.await(() -> activity.getTitle().toString().startsWith("Bridge Lane 3"), 10));
        assertTrue(StandIn.await(() -> "Corner Coffee".equals(cardName(activity, 0)), 10));
    }

    // ---- helpers

    private static View submitButton(Activity picker) {
        // Assumes the confirm control is the first clickable plain ImageView in the picker's view
        // tree.
        return find(picker.getWindow().getDecorView());
    }

    private static View find(View view) {
        // A clickable ImageView that is not an ImageButton counts as a match; the search is
        // depth-first, in child order.
        if (view instanceof android.widget.ImageView && !(view instanceof android.widget.ImageButton) && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when nothing in this subtree matches.
        return null;
    }

    static String cardName(MainActivity activity, int position) {
        android.view.View card = StoreListTest.cardList(activity).getLayoutManager().findViewByPosition(position);
        // Null rather than an exception when the card is not laid out, so await conditions can
        // poll it before the list has loaded.
        return card == null ? null : ((TextView) card.findViewById(R.id.store_name)).getText().toString();
    }

    static void grantLocation() {
        // Granted on the application, so any activity built afterwards sees the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The device's GPS fix. */
    static void deviceAt(double latitude, double longitude) {
        Context context = RuntimeEnvironment.getApplication();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is turned on before the fix is simulated on it.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // The fix is stamped with the current time.
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
    }

    /** The app's sign-in check, 300 ms after a screen starts, runs within this test, not in the next. */
    @org.junit.After
    public void settleTheSignInCheck() {
        // The condition is never true, so the call just waits out its whole limit.
        StandIn.await(() -> false, 1);
    }
}
