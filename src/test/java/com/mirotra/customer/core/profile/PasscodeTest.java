/*
 * Exercises the passcode settings of PasscodeActivty and checks the stored state beside the
 * screen: AppLockManager's verification and hash, and the user_config preferences that hold the
 * hash and the auto-lock time. The first test walks one passcode from set to off. It then builds a
 * second activity from the same intent to see the unlock step, and turns the lock off there. The
 * second test only checks the refusals of the set screen. Each enterTwice call needs the set
 * screen, reached by tapping the lock or change row.
 */
package com.mirotra.customer.core.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.widget.EditText;
import android.widget.TextView;

import com.mirotra.customer.core.R;
import com.mirotra.customer.core.StandIn;
import com.mirotra.customer.core.common.format.AppLockManager;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.profile.activities.PasscodeActivty;
import com.mirotra.customer.core.profile.screens.PasscodeSettingsFragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

/** The passcode is set, its auto-lock time picked, changed, checked on reopening and turned off. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class PasscodeTest {

    @BeforeClass
    public static void standIn() {
        StandIn.server();
    }

    @After
    public void settle() {
        Profiles.settle();
    }

    @Test
    public void passcodeIsSetChangedAndTurnedOff() throws Exception {
        Profiles.signIn("+79161234567", "secret1");
        MainActivity main = Profiles.openProfile();
        String row = main.getString(R.string.configure_passcode);
        assertTrue(StandIn.await(() -> StandIn.texts(main).contains(row), 20));
        Profiles.row(main, row).performClick();
        // The intent is kept so the screen can be opened a second time further down.
        Intent started = shadowOf(main).getNextStartedActivity();
        PasscodeActivty passcode = Profiles.build(PasscodeActivty.class, started, R.id.passcode_lockSwitch);
        SwitchCompat lock = (SwitchCompat) passcode.findViewById(R.id.passcode_lockSwitch);
        // A signed-in account with no passcode yet starts with the lock switch off.
        assertFalse(lock.isChecked());

        // With the lock off, tapping its row opens the set screen with the passcode and repeat
        // fields.
        passcode.findViewById(R.id.passcode_lockRow).performClick();
        enterTwice(passcode, "1234", "1234");
        // After a matching pair, the activity goes back to the settings fragment and the switch
        // reads on; both are polled, since the fragment changes after submit.
        assertTrue(StandIn.await(() -> passcode.getCurrentFragment() instanceof PasscodeSettingsFragment
                && ((SwitchCompat) passcode.findViewById(R.id.passcode_lockSwitch)).isChecked(), 5));
        assertTrue(AppLockManager.verifyPasscode("1234"));
        // The preference key now holds a non-empty hash.
        assertFalse(prefs().getString("passcodeHash", "").isEmpty());

        passcode.findViewById(R.id.passcode_autolockRow).performClick();
        Profiles.pickPopupItem(passcode.getString(R.string.one_hour));
        // One hour is stored in milliseconds: 3600000 under autoLockIn.
        assertEquals(TimeUnit.HOURS.toMillis(1), prefs().getLong("autoLockIn", 0));
        assertEquals(passcode.getString(R.string.one_hour),
                ((TextView) passcode.findViewById(R.id.passcode_autolockValue)).getText().toString());

        // The change row leads to a screen with the same two fields, so enterTwice works here as
        // well.
        passcode.findViewById(R.id.passcode_changeRow).performClick();
        enterTwice(passcode, "5678", "5678");
        assertTrue(StandIn.await(() -> passcode.getCurrentFragment() instanceof PasscodeSettingsFragment, 5));
        assertTrue(AppLockManager.verifyPasscode("5678"));
        // The old code no longer verifies, so the change replaced the hash.
        assertFalse(AppLockManager.verifyPasscode("1234"));

        // opened again, the screen asks for the passcode first; a wrong one is cleared
        PasscodeActivty again = Profiles.build(PasscodeActivty.class, started, R.id.passcode_edit);
        EditText code = (EditText) again.findViewById(R.id.passcode_edit);
        code.setText("1111");
        // A wrong four-digit code is checked as soon as it is typed and the field is emptied at
        // once, with no submit.
        assertEquals("", code.getText().toString());
        // The right code opens the settings without a tap.
        code.setText("5678");
        assertTrue(StandIn.await(() -> again.getCurrentFragment() instanceof PasscodeSettingsFragment
                && again.findViewById(R.id.passcode_lockSwitch) != null, 5));
        SwitchCompat lockAgain = (SwitchCompat) again.findViewById(R.id.passcode_lockSwitch);
        assertTrue(lockAgain.isChecked());
        again.findViewById(R.id.passcode_lockRow).performClick();
        // Switching off clears the hash in memory and in the preferences. The default "x" tells a
        // stored empty string apart from a missing key.
        assertFalse(lockAgain.isChecked());
        assertEquals("", AppLockManager.passcodeHash);
        assertEquals("", prefs().getString("passcodeHash", "x"));
    }

    /** Four digits, entered the same twice: anything else is shown on the fields and nothing is stored. */
    @Test
    public void passcodeMustBeFourMatchingDigits() throws Exception {
        Profiles.signIn("+79161234567", "secret1");
        // Opened directly with a new intent rather than from the profile row.
        PasscodeActivty passcode = Profiles.build(PasscodeActivty.class,
                new Intent(RuntimeEnvironment.getApplication(), PasscodeActivty.class), R.id.passcode_lockRow);
        passcode.findViewById(R.id.passcode_lockRow).performClick();
        // Different digits put the same mismatch error on both fields.
        EditText first = enterTwice(passcode, "1234", "4321");
        EditText repeat = (EditText) passcode.findViewById(R.id.passcode_repeatEdit);
        assertEquals(passcode.getString(R.string.passcodes_dont_match), String.valueOf(first.getError()));
        assertEquals(passcode.getString(R.string.passcodes_dont_match), String.valueOf(repeat.getError()));
        // "12a4" is not a number, so the first field reports that. "123" has three digits, so the
        // repeat field reports the limit, formatted with 4.
        enterTwice(passcode, "12a4", "123");
        assertEquals(passcode.getString(R.string.number_not_valid), String.valueOf(first.getError()));
        assertEquals(passcode.getString(R.string.passcode_sym_limit_error, 4), String.valueOf(repeat.getError()));
        assertEquals("", AppLockManager.passcodeHash);
        assertEquals("", prefs().getString("passcodeHash", ""));
    }

    /** Types the passcode and its repeat on the set screen and taps the toolbar's submit button. */
    private static EditText enterTwice(PasscodeActivty activity, String passcode, String repeat) {
        // The repeat field exists only on the set screen. Waiting for it to be shown keeps the
        // helper from typing into the unlock step, which also has passcode_edit.
        assertTrue(StandIn.await(() -> activity.findViewById(R.id.passcode_repeatEdit) != null
                && activity.findViewById(R.id.passcode_repeatEdit).isShown(), 5));
        EditText first = (EditText) activity.findViewById(R.id.passcode_edit);
        first.setText(passcode);
        ((EditText) activity.findViewById(R.id.passcode_repeatEdit)).setText(repeat);
        Profiles.submit(activity);
        // The first field is returned so callers can read its error.
        return first;
    }

    private static android.content.SharedPreferences prefs() {
        // The preferences file the assertions read the passcode hash and auto-lock time from,
        // opened in private mode.
        return RuntimeEnvironment.getApplication().getSharedPreferences("user_config", Context.MODE_PRIVATE);
    }

    /** The app's sign-in check, 300 ms after a screen starts, runs within this test, not in the next. */
    @org.junit.After
    public void settleTheSignInCheck() {
        // Waiting on a condition that never holds lets the delayed sign-in check run out before
        // the next test starts.
        StandIn.await(() -> false, 1);
    }
}
