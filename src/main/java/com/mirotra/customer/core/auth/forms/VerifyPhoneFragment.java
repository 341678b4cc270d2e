/*
 * Phone-verification step of the auth flow. The user enters or receives a code, and submitCode
 * sends it with the current display name to the AuthPresenter's confirmCode. While the fragment is
 * resumed, an SmsCodeReceiver registered for incoming SMS feeds codes through an Rx subscription
 * into fillCodeAndSubmit, so a received code is filled in and submitted at once. The resend button
 * requests a new code and stays disabled until a delayed ResendRunnable enables it again; skip
 * ends auth. The hosting activity must implement both AuthComponent and AuthView.
 */
package com.mirotra.customer.core.auth.forms;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.mirotra.customer.core.auth.component.AuthComponent;
import com.mirotra.customer.core.auth.component.presenter.AuthPresenter;
import com.mirotra.customer.core.auth.component.view.AuthView;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.CommonConstants;
import com.mirotra.customer.core.common.analytics.AnalyticsTracker;
import com.mirotra.customer.core.common.sms.SmsCodeReceiver;
import com.mirotra.customer.core.R;

import rx.Subscription;

public class VerifyPhoneFragment extends BaseFragment {
    View resendButton;
    EditText codeEdit;

    /**
     * Non-null only between onResume and onPause. It is registered with the activity, so it must
     * be unregistered before the reference is dropped.
     */
    private SmsCodeReceiver smsReceiver;

    public static VerifyPhoneFragment newInstance() {
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.auth_f_verify_phone);
        VerifyPhoneFragment fragment = new VerifyPhoneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onViewReady(View view) {
        resendButton = findViewById(R.id.register_button_resend);
        codeEdit = (EditText) findViewById(R.id.code_edit);

        bindClickListener(R.id.register_button_resend, ResendClickListener.create(this));
        bindClickListener(R.id.register_button_skip, SkipClickListener.create(this));
    }

    /**
     * Disabling the button first stops repeated taps from sending several codes during the
     * timeout; the re-enabling runnable is posted on the button itself.
     */
    final void onResendClicked(View view) {
        resendButton.setEnabled(false);
        requestNewCode();
        resendButton.postDelayed(ResendRunnable.create(this), CommonConstants.RESEND_TIMEOUT_MS);
    }

    final void enableResend() {
        resendButton.setEnabled(true);
    }

    final void onSkipClicked(View view) {
        getRegistrationNavigator().finishAuth(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AnalyticsTracker.logStartPage("mirotra.customer.auth.phoneConfirm");
        // Resets the shared toolbar and turns its action button into Verify, which submits the
        // code the same way as the keyboard's Go action.
        getRegistrationNavigator().resetToolbar();
        getRegistrationNavigator().setActionButton(getString(R.string.verify), ConfirmClickListener.create(this));
        getRegistrationNavigator().hideLoading();
        getRegistrationNavigator().setBackButtonVisible(true);

        codeEdit.setOnEditorActionListener(EditorActionListener.create(this));
    }

    final void onConfirmClicked(View view) {
        submitCode();
    }

    /**
     * Only IME_ACTION_GO submits and consumes the event. Any other action, IME_ACTION_DONE for
     * example, returns false, so the platform's default handling still runs.
     */
    final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            submitCode();
            return true;
        }

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Unregisters any receiver left from an earlier resume before making a new one, so the
        // activity does not hold two registrations at once.
        if (smsReceiver != null) {
            getActivity().unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
        smsReceiver = new SmsCodeReceiver();
        // The subscription is kept in the base class's resumeSubscriptions. Errors from the code
        // stream are only logged through ErrorLogger.
        resumeSubscriptions.add(subscribeSms(smsReceiver));
        getActivity().registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unregistering on pause means SMS codes are handled only while the screen is in the
        // foreground.
        if (smsReceiver != null) {
            getActivity().unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
    }

    private Subscription subscribeSms(SmsCodeReceiver smsReceiver) {
        return smsReceiver.getCodes().subscribe(SmsCodeSubscriber.create(this), ErrorLogger.getInstance());
    }

    /**
     * The code is written into the field first because submitCode reads the text from the field,
     * not from an argument.
     */
    void fillCodeAndSubmit(String code) {
        this.codeEdit.setText(code);
        submitCode();
    }

    /**
     * An empty field shows an inline error and sends nothing. Otherwise loading is shown, and the
     * code goes to confirmCode with the stored display name and null as the second argument.
     */
    private void submitCode() {
        String code = codeEdit.getText().toString();
        if (!code.isEmpty()) {
            getRegistrationNavigator().showLoading();
            showStoreInfo();

            getPresenter().confirmCode(getPresenter().getAuthState().getDisplayName(), null, code);
        } else {
            codeEdit.setError(getString(R.string.verification_code_error));
        }
    }

    private AuthPresenter getPresenter() {
        return ((AuthComponent) getActivity()).getPresenter();
    }

    private AuthView getRegistrationNavigator() {
        return ((AuthView) getActivity());
    }

    /**
     * Requests a new code for the same display name from the auth state that submitCode later
     * passes to confirmCode.
     */
    private void requestNewCode() {
        getPresenter().sendCode(getPresenter().getAuthState().getDisplayName());
    }
}
