/*
 * Runs the address screens against the StandIn server for three cases: adding from the profile,
 * editing and removing from the list, and refusing a point outside the store's delivery zones.
 * Each flow finds the intent MainActivity started, builds AddAddressActivity from it, and drives
 * the autocomplete, map or detail fields. Robolectric does not pass activity results between
 * activities on its own, so the tests hand each result back to main through receiveResult under
 * the original intent. The server's customer record, read through Profiles.customer(), is checked
 * after each change.
 */
package com.mirotra.customer.core.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.mirotra.customer.core.R;
import com.mirotra.customer.core.StandIn;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.format.Navigator;
import com.mirotra.customer.core.common.network.json.GsonUtils;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.profile.activities.AddAddressActivity;
import com.mirotra.customer.core.profile.dto.AddressDto;
import com.mirotra.customer.core.profile.dto.ContactDto;
import com.mirotra.customer.core.profile.dto.CustomerDto;
import com.mirotra.customer.core.store.fetch.model.DeliveryArea;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Addresses are added (map, autocomplete, place details), edited and removed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class AddressesTest {

    @BeforeClass
    public static void standIn() {
        // The StandIn server is set up once, before any test of the class runs.
        StandIn.server();
    }

    @After
    public void settle() {
        Profiles.settle();
    }

    /** A new customer's phone is confirmed by code on the way, as the server asks for it. */
    @Test
    public void addressIsAddedFromTheProfileAfterThePhoneIsConfirmed() throws Exception {
        // The returned phone is kept because the confirmation code sent to it is read back from
        // the server later.
        String phone = Profiles.registerAndSignIn("Nina", "Kozlova");
        MainActivity main = Profiles.openProfile();
        // The name appearing means the profile has loaded before the addresses row is tapped.
        assertTrue(StandIn.await(() -> StandIn.texts(main).contains("Nina Kozlova"), 20));
        Profiles.row(main, main.getString(R.string.my_addresses)).performClick();
        assertTrue(StandIn.await(() -> StandIn.texts(main).contains(main.getString(R.string.addresses_empty)), 20));
        assertTrue(StandIn.await(() -> main.findViewById(R.id.addButton).isShown(), 10));
        main.findViewById(R.id.addButton).performClick();
        // The started intent is kept, so the add screen's result can be handed back to main under
        // it.
        Intent started = Profiles.started(main, AddAddressActivity.class);
        AddAddressActivity add = Profiles.build(AddAddressActivity.class, started, R.id.profile_fullAddress);

        AutoCompleteTextView input = (AutoCompleteTextView) add.findViewById(R.id.profile_fullAddress);
        input.requestFocus();
        input.setText("Bridge");
        // Waits for the autocomplete adapter to hold suggestions for "Bridge" before the list is
        // opened.
        assertTrue(StandIn.await(() -> input.getAdapter().getCount() > 0, 20));
        // Robolectric keeps windows at GONE visibility, so the framework never opens the list itself
        input.showDropDown();
        assertTrue(StandIn.await(() -> Profiles.popupList().getChildCount() > 0, 10));
        // After the Done action, the proceed button must become shown and enabled.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Button proceed = (Button) add.findViewById(R.id.profile_bottomButton);
        assertTrue(StandIn.await(() -> proceed.isShown() && proceed.isEnabled(), 20));
        proceed.performClick();
        assertTrue(StandIn.await(() -> add.findViewById(R.id.profile_addressCity) != null, 5));
        // The city field is filled in from the chosen suggestion's place details.
        assertEquals("Riverton", ((EditText) add.findViewById(R.id.profile_addressCity)).getText().toString());
        ((EditText) add.findViewById(R.id.profile_addressApt)).setText("7");
        add.findViewById(R.id.profile_saveAddress).performClick();

        // the server wants a confirmed phone: the code sent to it is entered in the dialog
        assertTrue(StandIn.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.order_codeEdit) != null, 20));
        // The code comes from the server's record of what it sent to this phone; entering it and
        // verifying lets the save finish.
        android.app.Dialog verify = ShadowDialog.getLatestDialog();
        ((EditText) verify.findViewById(R.id.order_codeEdit)).setText(StandIn.server().lastCode(phone));
        verify.findViewById(R.id.verify_button).performClick();
        assertTrue(StandIn.await(add::isFinishing, 20));
        // RESULT_OK is required, and the server must now hold exactly one address, with apartment
        // "7", and a confirmed first contact.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        CustomerDto customer = Profiles.customer();
        assertEquals(1, customer.addresses.size());
        assertEquals("7", customer.addresses.get(0).apt);
        assertTrue(customer.contacts.get(0).confirmed);

        // The full address text is taken from the server's copy, so the list must show exactly
        // what was stored.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        String full = customer.addresses.get(0).fullAddress;
        assertTrue(StandIn.await(() -> StandIn.texts(main).contains(full), 20));
    }

    @Test
    public void addressIsEditedAndRemovedFromTheList() throws Exception {
        String phone = Profiles.registerAndSignIn("Anton", "Gromov");
        // The first test shows that saving an address brings up a phone confirmation, so the phone
        // is confirmed before the addresses are created.
        confirmPhone(phone);
        // Both addresses are created through the app's own profile call, not the screens, so the
        // list already has two rows when it opens.
        create("Mill Road 45, Riverton", 55.74, 37.6);
        create("Harbour Street 7, Riverton", 55.765, 37.64);
        MainActivity main = Profiles.openProfile();
        Profiles.row(main, main.getString(R.string.my_addresses)).performClick();
        assertTrue(StandIn.await(() -> StandIn.texts(main).contains("Mill Road 45, Riverton"), 20));

        // Tapping an existing row opens AddAddressActivity to edit it, with its fields already
        // filled; the city check proves this.
        Profiles.row(main, "Mill Road 45, Riverton").performClick();
        Intent started = Profiles.started(main, AddAddressActivity.class);
        AddAddressActivity edit = Profiles.build(AddAddressActivity.class, started, R.id.profile_addressApt);
        assertEquals("Riverton", ((EditText) edit.findViewById(R.id.profile_addressCity)).getText().toString());
        ((EditText) edit.findViewById(R.id.profile_addressApt)).setText("12");
        Profiles.submit(edit);
        assertTrue(StandIn.await(edit::isFinishing, 20));
        // Index 0 is expected to be Mill Road, the first address created.
        assertEquals("12", Profiles.customer().addresses.get(0).apt);
        // No result intent is passed here, yet main is still expected to show the new apartment
        // "12".
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, null);
        assertTrue(StandIn.await(() -> StandIn.texts(main).contains("12"), 20));

        // The row's options button leads to remove_address, and the dialog's positive button
        // confirms it; Mill Road must then be the first address left.
        Profiles.row(main, "Harbour Street 7, Riverton").findViewById(R.id.address_options).performClick();
        Profiles.pickDialogItem(main.getString(R.string.remove_address));
        Profiles.dialog().getButton(android.support.v7.app.AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(StandIn.await(() -> !StandIn.texts(main).contains("Harbour Street 7, Riverton"), 20));
        assertEquals("Mill Road 45, Riverton", Profiles.customer().addresses.get(0).fullAddress);
    }

    /** From checkout, with the store's zones: a place outside every zone blocks proceeding; a map tap inside geocodes. */
    @Test
    public void pointOutsideEveryDeliveryZoneIsRefused() throws Exception {
        Profiles.signIn("+79161234567", "secret1");
        MainActivity main = StandIn.launch();
        // One zone "Centre" with one rectangle, latitude 55.732 to 55.772 and longitude 37.5825 to
        // 37.6525.
        List<DeliveryArea> zones = GsonUtils.getGson().fromJson("[{\"name\":\"Centre\",\"polygons\":[{\"coordinates\":["
                + "{\"latitude\":55.732,\"longitude\":37.5825},{\"latitude\":55.732,\"longitude\":37.6525},"
                + "{\"latitude\":55.772,\"longitude\":37.6525},{\"latitude\":55.772,\"longitude\":37.5825}]}]}]",
                new TypeToken<List<DeliveryArea>>() { }.getType());
        Navigator.openAddAddress(main, zones);
        AddAddressActivity add = Profiles.build(AddAddressActivity.class,
                Profiles.started(main, AddAddressActivity.class), R.id.profile_fullAddress);
        AutoCompleteTextView input = (AutoCompleteTextView) add.findViewById(R.id.profile_fullAddress);
        Button proceed = (Button) add.findViewById(R.id.profile_bottomButton);

        input.setText("Far Lane");
        assertTrue(StandIn.await(() -> input.getAdapter().getCount() > 0, 20));
        input.showDropDown();
        assertTrue(StandIn.await(() -> Profiles.popupList().getChildCount() > 0, 10));
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The "Far Lane" suggestion leaves the button showing delivery_zone_error, and the button
        // stays disabled.
        assertTrue(StandIn.await(() -> proceed.isShown()
                && add.getString(R.string.delivery_zone_error).contentEquals(proceed.getText()), 20));
        assertTrue(!proceed.isEnabled());

        // a tap on the map inside the zone is geocoded by the stand-in's web API
        Profiles.tapMap(add, new LatLng(55.7551, 37.6201));
        // The tap at 55.7551, 37.6201 lies inside, since 55.732 < 55.7551 < 55.772 and 37.5825 <
        // 37.6201 < 37.6525. So the button switches to proceed and becomes enabled.
        assertTrue(StandIn.await(() -> proceed.isEnabled()
                && add.getString(R.string.proceed).contentEquals(proceed.getText()), 20));
        // The geocoded address fills the input, and its zip 101000 is carried into the detail form
        // after proceeding.
        assertEquals("Garden Street 20, Riverton, 101000, Russia", input.getText().toString());
        proceed.performClick();
        assertTrue(StandIn.await(() -> add.findViewById(R.id.profile_addressZip) != null, 5));
        assertEquals("101000", ((EditText) add.findViewById(R.id.profile_addressZip)).getText().toString());
    }

    /** The code the stand-in sent at sign-up confirms the phone (the app's confirm call). */
    private static void confirmPhone(String phone) {
        // A one-slot array holds whatever the call emits; a lambda can't assign a local variable.
        // A success or an error both end the wait, and which one arrived is not checked.
        Object[] done = new Object[1];
        Application.getAppComponent().getProfileEdit()
                .login(phone, StandIn.server().lastCode(phone), ContactDto.ContactType.PHONE)
                .subscribe(r -> done[0] = r, e -> done[0] = e);
        assertTrue(StandIn.await(() -> done[0] != null, 20));
    }

    private static void create(String fullAddress, double latitude, double longitude) {
        AddressDto address = new AddressDto();
        address.fullAddress = fullAddress;
        address.country = "Russia";
        address.city = "Riverton";
        address.latitude = latitude;
        address.longitude = longitude;
        Object[] done = new Object[1];
        Application.getAppComponent().getProfileEdit().createAddress(address)
                .subscribe(r -> done[0] = r, e -> done[0] = e);
        // Only an AddressDto ends the wait, so an error from createAddress fails after the timeout
        // of 20.
        assertTrue(StandIn.await(() -> done[0] instanceof AddressDto, 20));
    }

    /** The app's sign-in check, 300 ms after a screen starts, runs within this test, not in the next. */
    @org.junit.After
    public void settleTheSignInCheck() {
        // The condition is never true, so the call waits out its timeout of 1; the false result is
        // not asserted.
        StandIn.await(() -> false, 1);
    }
}
