/*
 * Passcode entry screen with two modes, chosen by the boolean argument that the factory methods
 * store. In open mode a single field is watched through PinView.PinTextWatcher. Each value the
 * watcher reports goes to the host PasscodeActivty's verifyAndUnlock, and a false result clears
 * the field. Otherwise the passcode is typed twice, and a submit button placed on the activity's
 * toolbar runs submitPasscode. That method validates both fields and calls createPasscode only
 * when both pass and match. onViewCreated uses both EditText fields, so onViewReady must already
 * have bound them.
 */
package com.mirotra.customer.core.profile.screens;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.format.Validator;
import com.mirotra.customer.core.pincode.PinView;
import com.mirotra.customer.core.profile.activities.PasscodeActivty;
import com.mirotra.customer.core.R;

public class PasscodeSetFragment extends BaseFragment {

    /**
     * Argument key for the mode flag: newInstance stores false under it and newOpenInstance stores
     * true.
     */
    private static final String PASSCODE_OPEN = "passcode_open";
    private EditText passcodeEdit;
    private EditText passcodeRepeatEdit;
    /**
     * This stays false when no arguments bundle is set, which selects the two-field mode.
     */
    private boolean passcodeOpen;

    public static PasscodeSetFragment newInstance() {
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.passcode_f_set);
        args.putBoolean(PASSCODE_OPEN, false);
        PasscodeSetFragment fragment = new PasscodeSetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static PasscodeSetFragment newOpenInstance() {
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.passcode_f_set);
        args.putBoolean(PASSCODE_OPEN, true);
        PasscodeSetFragment fragment = new PasscodeSetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onViewReady(View baseView) {
        passcodeEdit = (EditText) findViewById(R.id.passcode_edit);
        passcodeRepeatEdit = (EditText) findViewById(R.id.passcode_repeatEdit);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            passcodeOpen = args.getBoolean(PASSCODE_OPEN);
        }
        // Open mode: a single field checked while typing; otherwise the passcode is entered twice and submitted
        if (passcodeOpen) {
            passcodeEdit.setHint(R.string.enter_passcode);
            passcodeRepeatEdit.setVisibility(View.GONE);
            passcodeEdit.addTextChangedListener(new PinView.PinTextWatcher(PasscodeInputCallback.create(this)));
        } else {
            passcodeEdit.setHint(R.string.enter_passcode);
            passcodeRepeatEdit.setVisibility(View.VISIBLE);
            passcodeRepeatEdit.setHint(R.string.re_enter_passcode);
            // The button is inflated with no parent, so the layout attributes on its XML root are
            // not applied at this point.
            ImageView submitBtn = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.common_ui_submit_button, null);
            ((PasscodeActivty) getActivity()).hasView();
            ((PasscodeActivty) getActivity()).addToolbarButton(submitBtn);
            styleSubmitButton(submitBtn);
        }
    }

    void clearIfInvalid(CharSequence s) {
        // The host must be a PasscodeActivty, or this cast throws ClassCastException.
        if (!((PasscodeActivty) getActivity()).verifyAndUnlock(s.toString())) {
            passcodeEdit.setText("");
        }
    }

    public void submitPasscode() {
        String passcode = passcodeEdit.getText().toString();
        String repeatedPasscode = passcodeRepeatEdit.getText().toString();
        // A null result means the value is acceptable and any other result is the message to show.
        // Both fields are checked, so each one can display its own error.
        String passcodeError = Validator.validatePasscode(passcode);
        boolean passcodeValid = passcodeError == null;
        if (passcodeError != null) {
            passcodeEdit.setError(passcodeError);
        }
        String repeatPasscodeError = Validator.validatePasscode(repeatedPasscode);
        boolean repeatPasscodeValid = repeatPasscodeError == null;
        if (repeatPasscodeError != null) {
            passcodeRepeatEdit.setError(repeatPasscodeError);
        }
        // The mismatch message is set on both fields only when Validator accepts each of them. For
        // example, 1234 against 1243 gives the mismatch error, while an entry the validator
        // rejects keeps its own message.
        if (passcodeValid && repeatPasscodeValid && !passcode.equals(repeatedPasscode)) {
            String error = getString(R.string.passcodes_dont_match);
            passcodeEdit.setError(error);
            passcodeRepeatEdit.setError(error);
        }
        // createPasscode runs only after both validations pass and the two strings are equal.
        if (passcodeValid && repeatPasscodeValid && passcode.equals(repeatedPasscode)) {
            ((PasscodeActivty) getActivity()).createPasscode(passcode);
        }
    }

    private final void styleSubmitButton(ImageView btn) {
        Drawable icon = btn.getDrawable();
        // mutate gives this button's drawable its own state, so the alpha change does not affect
        // other users of the same resource; an alpha of 255 is fully opaque.
        icon.mutate().setAlpha(255);
        btn.invalidate();
        btn.setOnClickListener(PasscodeSubmitClickListener.create(this));
    }

    /**
     * Entry point for PasscodeSubmitClickListener; the clicked view is ignored.
     */
    final void onSubmitClicked(View v) {
        submitPasscode();
    }
}
