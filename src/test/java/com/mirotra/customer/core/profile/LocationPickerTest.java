/*
 * Checks LocationPickerActivity under Robolectric. It is started from MainActivity through
 * Navigator with no initial location and then built by hand from the captured intent. The submit
 * button must refuse when no place is chosen and when a map tap cannot be named. A typed search,
 * completed with the keyboard's done action, must then yield a place whose details let submit
 * finish the activity. The result intent carries the place as JSON under extra_chosen_location,
 * which the app's Gson decodes.
 */
package com.mirotra.customer.core.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

import com.google.android.gms.maps.model.LatLng;
import com.mirotra.customer.core.R;
import com.mirotra.customer.core.StandIn;
import com.mirotra.customer.core.common.RequestCodes;
import com.mirotra.customer.core.common.activities.LocationPickerActivity;
import com.mirotra.customer.core.common.format.Navigator;
import com.mirotra.customer.core.common.misc.PosLocation;
import com.mirotra.customer.core.common.network.json.GsonUtils;
import com.mirotra.customer.core.main.activities.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The location picker returns the place chosen through autocomplete. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class LocationPickerTest {

    @BeforeClass
    public static void standIn() {
        StandIn.server();
    }

    @After
    public void settle() {
        Profiles.settle();
    }

    @Test
    public void chosenPlaceIsReturned() throws Exception {
        MainActivity main = StandIn.launch();
        // Passing null as the starting location makes the picker open with nothing selected.
        Navigator.openLocationPicker(main, null, RequestCodes.REQUEST_LOCATION_PICKER);
        LocationPickerActivity picker = Profiles.build(LocationPickerActivity.class,
                Profiles.started(main, LocationPickerActivity.class), R.id.picker_addressSearch);

        // nothing picked yet; then a map tap the device geocoder cannot name: both are refused
        submit(picker);
        assertEquals(picker.getString(R.string.please_chose_location), ShadowToast.getTextOfLatestToast());
        // tapMap turns the coordinates into a screen point through the map's projection and sends
        // a down and then an up touch there.
        Profiles.tapMap(picker, new LatLng(55.75, 37.61));
        AutoCompleteTextView search = (AutoCompleteTextView) picker.findViewById(R.id.picker_addressSearch);
        // The search hint switches to the geocoder error once the reverse lookup fails.
        // contentEquals compares it with the CharSequence hint.
        assertTrue(StandIn.await(() -> picker.getString(R.string.geocoder_error_hint).contentEquals(search.getHint()), 20));
        submit(picker);
        assertEquals(picker.getString(R.string.please_wait_until_the_address_is_determined), ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());

        search.setText("Harbour");
        // Typing starts the suggestion request, and the adapter's count rises above zero when the
        // answer lands.
        assertTrue(StandIn.await(() -> search.getAdapter().getCount() > 0, 20));
        // Robolectric keeps windows at GONE visibility, so the framework never opens the list itself
        search.showDropDown();
        assertTrue(StandIn.await(() -> Profiles.popupList().getChildCount() > 0, 10));
        // With the list open, the done action accepts a suggestion, and the field then shows its
        // full address, checked by prefix.
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(StandIn.await(() -> search.getText().toString().startsWith("Harbour Street 7"), 20));
        // the place's details come after the text: the button takes it once they are in
        assertTrue(StandIn.await(() -> {
            submit(picker);
            return picker.isFinishing();
        }, 20));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        PosLocation chosen = GsonUtils.getGson().fromJson(
                shadowOf(picker).getResultIntent().getStringExtra("extra_chosen_location"), PosLocation.class);
        // These coordinates belong to the picked place, not to the earlier map tap at 55.75.
        assertEquals(55.765, chosen.latitude, 1e-6);
        assertEquals("Harbour Street 7, Riverton, 101000, Russia", chosen.addressDescription);
    }

    /** Taps the submit button the picker put on the toolbar. */
    private static void submit(LocationPickerActivity picker) {
        Toolbar toolbar = (Toolbar) picker.findViewById(R.id.app_toolbar);
        // Walks the toolbar's children from the end and taps the first ImageView that has a click
        // listener. Icons without a listener are passed over.
        for (int i = toolbar.getChildCount() - 1; i >= 0; i--) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageView && child.hasOnClickListeners()) {
                child.performClick();
                return;
            }
        }
        // Reached when the toolbar has no clickable ImageView at all.
        throw new AssertionError("no submit button");
    }

    /** The app's sign-in check, 300 ms after a screen starts, runs within this test, not in the next. */
    @org.junit.After
    public void settleTheSignInCheck() {
        // Waiting on a condition that never holds spends the whole limit, so the picker's delayed
        // work finishes before the next test.
        StandIn.await(() -> false, 1);
    }
}
