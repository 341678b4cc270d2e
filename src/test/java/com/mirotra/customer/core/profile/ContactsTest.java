/*
 * Drives contact editing on the profile under Robolectric. Each test signs in through Profiles,
 * opens the profile in MainActivity and taps or long-presses a row. When a row starts
 * AddInfoActivity, the test builds that activity from the captured intent, fills and submits it,
 * then hands RESULT_OK back to main with receiveResult so main's shown texts can be awaited.
 * Checks read both the screen texts and the customer the server returns through Profiles.customer.
 */
package com.mirotra.customer.core.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.mirotra.customer.core.R;
import com.mirotra.customer.core.StandIn;
import com.mirotra.customer.core.common.format.FormatUtils;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.profile.activities.AddInfoActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** AddInfoActivity edits the name and the contacts; the long-press menu removes one or makes it the login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ContactsTest {

    @BeforeClass
    public static void standIn() {
        // Runs once for the class, before any test, because every test below signs in against it.
        StandIn.server();
    }

    @After
    public void settle() {
        // Runs after each test so delayed sign-in checks of this test finish before the next one
        // signs in.
        Profiles.settle();
    }

    @Test
    public void nameIsEditedFromTheProfile() throws Exception {
        // A freshly registered customer, so the shown name starts as Ivan Orlov.
        String phone = Profiles.registerAndSignIn("Ivan", "Orlov");
        MainActivity main = Profiles.openProfile();
        // The profile loads asynchronously, and the first and last name appear as one text once it
        // has.
        assertTrue(StandIn.await(() -> StandIn.texts(main).contains("Ivan Orlov"), 20));
        // Profiles.row climbs from the matching text view to its first clickable ancestor, so the
        // tap lands on the whole name row.
        Profiles.row(main, "Ivan Orlov").performClick();
        // Robolectric records started activities instead of running them. started pops that queue
        // until it finds the AddInfoActivity intent, and the same intent is used below to deliver
        // the result.
        Intent started = Profiles.started(main, AddInfoActivity.class);
        // Waiting for the first name field shows that the edit form is built before it is filled.
        AddInfoActivity info = Profiles.build(AddInfoActivity.class, started, R.id.profile_firstName);
        ((EditText) info.findViewById(R.id.profile_firstName)).setText("Ivan");
        ((EditText) info.findViewById(R.id.profile_lastName)).setText("Belov");
        // Profiles.submit taps the last child of the toolbar area.
        Profiles.submit(info);
        // The screen finishes itself once the save succeeds; the server copy is then read
        // directly, apart from any UI.
        assertTrue(StandIn.await(info::isFinishing, 20));
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        assertEquals("Belov", Profiles.customer().lastName);
        // The hand-built activity is not tied to main's result handling, so the result is fed to
        // main here; only then is the new full name awaited.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, null);
        assertTrue(StandIn.await(() -> StandIn.texts(main).contains("Ivan Belov"), 20));
    }

    @Test
    public void phoneIsAddedChangedAndRemoved() throws Exception {
        Profiles.registerAndSignIn("Olga", "Sidorova");
        MainActivity main = Profiles.openProfile();
        assertTrue(StandIn.await(() -> StandIn.texts(main).contains("Olga Sidorova"), 20));
        // Makes a ten-digit number starting with 9: 9000000000 plus nanoTime modulo 10^9. For
        // example, remainder 123456789 gives +79123456789.
        String added = "+7" + (9000000000L + System.nanoTime() % 1000000000L);
        Intent started = addInfo(main);
        AddInfoActivity info = Profiles.build(AddInfoActivity.class, started, R.id.infoType);
        // The type selector opens a popup menu, and picking the phone item shows the phone field
        // filled below.
        info.findViewById(R.id.infoType).performClick();
        Profiles.pickPopupItem(info.getString(R.string.phone));
        ((EditText) info.findViewById(R.id.profile_phoneText)).setText(added);
        Profiles.submit(info);
        assertTrue(StandIn.await(info::isFinishing, 20));
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, null);
        // The list shows numbers through FormatUtils.formatPhoneNumber, so the searched text is
        // formatted the same way.
        String shown = FormatUtils.formatPhoneNumber(added);
        assertTrue(StandIn.await(() -> StandIn.texts(main).contains(shown), 20));

        // a tap on the new (not login) phone opens it for a change
        Profiles.row(main, shown).performClick();
        // A new started call is needed because the earlier intent was already taken from main's
        // queue.
        started = Profiles.started(main, AddInfoActivity.class);
        AddInfoActivity edit = Profiles.build(AddInfoActivity.class, started, R.id.profile_phoneText);
        // Adds one to the ten digits after +7, parsed as a long: +79123456789 becomes
        // +79123456790.
        String changed = "+7" + (Long.parseLong(added.substring(2)) + 1);
        ((EditText) edit.findViewById(R.id.profile_phoneText)).setText(changed);
        Profiles.submit(edit);
        assertTrue(StandIn.await(edit::isFinishing, 20));
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, null);
        String changedShown = FormatUtils.formatPhoneNumber(changed);
        assertTrue(StandIn.await(() -> StandIn.texts(main).contains(changedShown), 20));
        // The registration phone is contact 0, so the edited one is expected at index 1, with its
        // value replaced.
        assertEquals(changed, Profiles.customer().contacts.get(1).contactValue);

        // The long-press opens a list dialog. Picking remove opens a confirmation, and its
        // positive button does the removal.
        Profiles.row(main, changedShown).performLongClick();
        Profiles.pickDialogItem(main.getString(R.string.remove_contact));
        Profiles.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Requiring the name too keeps a screen that is blank mid-reload from passing the check.
        assertTrue(StandIn.await(() -> !StandIn.texts(main).contains(changedShown)
                && StandIn.texts(main).contains("Olga Sidorova"), 20));
        // Only the registration phone is left.
        assertEquals(1, Profiles.customer().contacts.size());
    }

    /** Validator stops a bad e-mail or an empty phone before any request; the server's refusal shows as an error. */
    @Test
    public void contactsAreCheckedBeforeAndBySaving() throws Exception {
        Profiles.registerAndSignIn("Petr", "Volkov");
        MainActivity main = Profiles.openProfile();
        assertTrue(StandIn.await(() -> StandIn.texts(main).contains("Petr Volkov"), 20));
        // addInfo taps the tab's add button and returns the intent it started.
        AddInfoActivity info = Profiles.build(AddInfoActivity.class, addInfo(main), R.id.infoType);
        info.findViewById(R.id.infoType).performClick();
        Profiles.pickPopupItem(info.getString(R.string.email));
        EditText email = (EditText) info.findViewById(R.id.profile_emailText);
        // "petr@" has no domain part. The error is read right after submit, with no wait.
        email.setText("petr@");
        Profiles.submit(info);
        assertEquals(info.getString(R.string.email_not_valid), String.valueOf(email.getError()));

        // After switching to phone, the phone field is left empty, so submit reports that on the
        // phone field.
        info.findViewById(R.id.infoType).performClick();
        Profiles.pickPopupItem(info.getString(R.string.phone));
        Profiles.submit(info);
        EditText phone = (EditText) info.findViewById(R.id.profile_phoneText);
        assertEquals(info.getString(R.string.cannot_be_empty), String.valueOf(phone.getError()));
        // The count is still the single registration phone and the screen stays open, so neither
        // entry was saved.
        assertEquals(1, Profiles.customer().contacts.size());
        assertTrue(!info.isFinishing());

        // the seed customer's e-mail belongs to another account
        info.findViewById(R.id.infoType).performClick();
        Profiles.pickPopupItem(info.getString(R.string.email));
        ((EditText) info.findViewById(R.id.profile_emailText)).setText("anna@mail.example");
        Profiles.submit(info);
        // The server's refusal arrives asynchronously, so the test waits for a shown dialog
        // instead of a field error.
        assertTrue(StandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20));
        assertTrue(!info.isFinishing());
        assertEquals(1, Profiles.customer().contacts.size());
    }

    /** A confirmed contact becomes the login one from its long-press menu (and the phone again after). */
    @Test
    public void confirmedContactIsSetAsLogin() throws Exception {
        // The seeded account. Its e-mail can be set as login, while customers registered above
        // only have an unconfirmed phone.
        Profiles.signIn("+79161234567", "secret1");
        MainActivity main = Profiles.openProfile();
        assertTrue(StandIn.await(() -> StandIn.texts(main).contains("anna@mail.example"), 20));
        Profiles.row(main, "anna@mail.example").performLongClick();
        Profiles.pickDialogItem(main.getString(R.string.set_as_login));
        // The server's customer is fetched again on each poll until its login contact is the
        // e-mail.
        assertTrue(StandIn.await(() -> Profiles.customer().getLoginContact().contactValue.equals("anna@mail.example"), 20));
        String phone = FormatUtils.formatPhoneNumber("+79161234567");
        // The phone must be shown again, in formatted form, before its row can be long-pressed.
        assertTrue(StandIn.await(() -> StandIn.texts(main).contains(phone), 20));
        Profiles.row(main, phone).performLongClick();
        Profiles.pickDialogItem(main.getString(R.string.set_as_login));
        // Switching back leaves the phone as login, which the other tests use to sign in to this
        // account.
        assertTrue(StandIn.await(() -> Profiles.customer().getLoginContact().contactValue.equals("+79161234567"), 20));
    }

    /** Taps the add button of the "my info" tab; returns the intent it started. */
    private static Intent addInfo(MainActivity main) {
        // Waits up to 10 for the tab's add button to be shown, then taps it.
        assertTrue(StandIn.await(() -> main.findViewById(R.id.addButton).isShown(), 10));
        main.findViewById(R.id.addButton).performClick();
        return Profiles.started(main, AddInfoActivity.class);
    }

    /** The app's sign-in check, 300 ms after a screen starts, runs within this test, not in the next. */
    @org.junit.After
    public void settleTheSignInCheck() {
        // A condition that never holds makes await spend its whole limit, so queued delayed work
        // runs here.
        StandIn.await(() -> false, 1);
    }
}
