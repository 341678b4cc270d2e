/*
 * Full-screen dialog that verifies a contact with a code. Resend disables its button, asks for the
 * RECEIVE_SMS permission or goes straight to fetchContact, and posts a runnable after
 * RESEND_DELAY. While resumed, an SmsCodeReceiver is registered and incoming codes fill the field
 * and start verification. Verification fetches the profile and then logs in with the contact and
 * the code. The outcome reaches the target fragment's onActivityResult: RESULT_OK on confirmation,
 * otherwise RESULT_CANCELED on dismiss. The confirmed flag blocks a second verification while one
 * is in flight.
 */
package com.mirotra.customer.core.order.details;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.mirotra.customer.core.base.fragments.DialogHostFragment;
import com.mirotra.customer.core.base.request.ApiResponse;
import com.mirotra.customer.core.common.RequestCodes;
import com.mirotra.customer.core.common.analytics.AnalyticsTracker;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.format.LoadingStateController;
import com.mirotra.customer.core.common.format.Logger;
import com.mirotra.customer.core.common.format.SafeToast;
import com.mirotra.customer.core.common.network.ApiClient;
import com.mirotra.customer.core.common.sms.SmsCodeReceiver;
import com.mirotra.customer.core.profile.dto.ContactDto;
import com.mirotra.customer.core.R;

import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * Verify phone and code dialog
 */
public class OrderPresenter extends DialogHostFragment {

    /**
     * Holds the code: verification reads it, fillCode writes SMS codes into it, and the error
     * handlers clear it.
     */
    EditText phoneField;

    /**
     * Built in onViewCreated; it switches between loading_ui and content_ui.
     */
    LoadingStateController loadingStates;

    private View resendButton;

    /**
     * Set true when a verification starts and reset on confirmation or error. While it is true,
     * verifyCode does nothing, so two quick taps send a single request.
     */
    private boolean confirmed;

    /**
     * Once true, onDismiss skips the RESULT_CANCELED call, so the target sees only RESULT_OK.
     */
    private boolean contactConfirmed;

    /**
     * The receiver and its subscription exist only between onResume and onPause.
     */
    private SmsCodeReceiver smsReceiver;

    private rx.subscriptions.CompositeSubscription smsSubscription;

    public static OrderPresenter newInstance() {
        Bundle args = new Bundle();
        OrderPresenter fragment = new OrderPresenter();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Makes the window transparent, match the parent in both directions, and remove the dim
        // behind it.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.transparent);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.dimAmount=0.0f;
            window.setAttributes(params);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            // ADJUST_RESIZE shrinks the layout for the keyboard. requestFeature must be called
            // before content is set, which is why it is done here when the dialog is created.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AnalyticsTracker.logStartPage("mirotra.customer.order.phoneConfirm");
        View view = inflater.inflate(R.layout.order_f_contact_verify, container);

        phoneField = (EditText) view.findViewById(R.id.order_codeEdit);
        resendButton = view.findViewById(R.id.order_resendButton);
        resendButton.setOnClickListener(ResendCodeClickListener.create(this));
        view.findViewById(R.id.verify_button).setOnClickListener(
                OrderClickListener1.create(this));

        return view;
    }

    /**
     * Disabling first ignores repeated taps; re-enabling is left to the runnable posted for
     * RESEND_DELAY.
     */
    void onResendClicked(View v) {
        resendButton.setEnabled(false);
        requestSmsPermission();
        resendButton.postDelayed(OrderRefreshRunnable.create(this), RequestCodes.RESEND_DELAY);
    }

    final void enableResend() {
        resendButton.setEnabled(true);
    }

    void onVerifyClicked(View view) {
        loadingStates.showLoading();

        verifyCode(phoneField.getText());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Any receiver left from an earlier resume is unregistered first, so at most one stays
        // registered.
        if (smsReceiver != null) {
            getActivity().unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
        smsReceiver = new SmsCodeReceiver();

        // A new composite is created each time because onPause unsubscribes it, and an
        // unsubscribed CompositeSubscription unsubscribes anything added to it later.
        smsSubscription = new rx.subscriptions.CompositeSubscription();
        smsSubscription.add(subscribeToSms(smsReceiver));
        getActivity().registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
    }

    @Override
    public void onPause() {
        super.onPause();

        // The subscription is cut before the receiver is unregistered, so no code arrives after
        // pause.
        smsSubscription.unsubscribe();
        smsSubscription = null;

        if (smsReceiver != null) {
            getActivity().unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
    }

    private Subscription subscribeToSms(SmsCodeReceiver smsReceiver) {
        // Codes go to OrderStringAction1, and stream errors go to ThrowableLogAction1.
        return smsReceiver.getCodes()
                .subscribe(OrderStringAction1.create(this), ThrowableLogAction1.create());
    }

    /**
     * Action for sms code, resolved via subscription
     */
    void fillCode(String code) {
        // Same path as tapping verify: write the code, show loading, then verify.
        phoneField.setText(code);
        loadingStates.showLoading();

        verifyCode(phoneField.getText());
    }

    /**
     * Requests the SMS permission before sending the code
     */
    private void requestSmsPermission() {
        requestSmsPermissionIfNeeded();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingStates = new LoadingStateController.LoadingStateBuilder()
                .loadingView(view.findViewById(R.id.loading_ui))
                .contentView(view.findViewById(R.id.content_ui))
                .inAnimation(R.anim.new_fade_in)
                .outAnimation(R.anim.new_fade_out)
                .build();
        // This relies on phoneField having been set in onCreateView. loadingStates must be built
        // here before any verification shows loading.
        focusCodeField(phoneField, getContext());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Without a confirmation, the target is told RESULT_CANCELED with an empty Intent. The
        // caller must have set a target fragment.
        if (!contactConfirmed) {
            getTargetFragment().onActivityResult(getTargetRequestCode(),
                    Activity.RESULT_CANCELED, new Intent());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // The grant results are not checked, so fetchContact runs for this request code whether or
        // not the permission was granted.
        if (requestCode == RequestCodes.REQUEST_RECEIVE_SMS) {
            fetchContact();
        }
    }

    private void requestSmsPermissionIfNeeded() {
        // request SMS permission if needed
        if (ActivityCompat.checkSelfPermission(getContext(),
                Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {

            // Asked by this dialog itself, so the result comes back to it whatever screen hosts it.
            requestPermissions(
                    new String[]{Manifest.permission.RECEIVE_SMS},
                    RequestCodes.REQUEST_RECEIVE_SMS
            );
        } else {
            fetchContact();
        }
    }

    public static void focusCodeField(EditText edit, Context context) {
        edit.requestFocus();
        // Focus is requested first, and the keyboard is shown by KeyboardShowRunnable 200 ms
        // later.
        edit.postDelayed(KeyboardShowRunnable.create(context, edit), 200);
    }

    static void showKeyboard(Context context, EditText edit) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(edit, 0);
    }

    private void hideKeyboard() {
        FragmentActivity activity = getActivity();
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With no focused view there is nothing to hide.
        if (view != null) {
            view.clearFocus();
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void verifyCode(final Editable text) {
        hideKeyboard();
        if (!confirmed) {
            confirmed = true;
            // The profile is fetched on the computation scheduler and handled on the main thread.
            // After ResponseExtractFunc it goes to OrderSuccessAction1 along with the typed text.
            Application.getAppComponent().getProfileService()
                    .fetchProfile()
                    .subscribeOn(Schedulers.computation())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .map(ResponseExtractFunc.create())
                    .subscribe(OrderSuccessAction1.create(this, text), OrderErrorAction2.create(this));
        }
    }

    void sendVerification(final Editable text, ContactDto contactDto) {
        // Logs in with the contact value, the typed code and the contact type. No scheduler is set
        // here.
        Application.getAppComponent()
                .getProfileEdit()
                .login(contactDto.contactValue, text.toString(), contactDto.contactType)
                .subscribe(OrderResultAction1.create(this), OrderErrorLogAction1.create(this));
    }

    void onContactConfirmed(ApiResponse response) {
        SafeToast.showLongToastRes(getContext(), R.string.contact_confirmed);
        Intent intent = new Intent();
        // RESULT_OK is sent first. contactConfirmed then stops a later dismiss from sending a
        // cancel, and confirmed is reset.
        getTargetFragment().onActivityResult(getTargetRequestCode(),
                Activity.RESULT_OK, intent);
        contactConfirmed = true;
        confirmed = false;
    }


    final void onVerifyError(Throwable e) {
        // Clears the code, shows the error dialog and returns to content. Resetting confirmed
        // allows another try.
        phoneField.setText("");
        setDialog(ApiClient.createErrorDialogForContext(e, getContext()));
        loadingStates.showContent();
        confirmed = false;
    }

    void onContactLookupError(Throwable e) {
        phoneField.setText("");
        // A NullPointerException is treated as no contact found: only a toast is shown and nothing
        // is logged.
        if (e instanceof NullPointerException) {
            // not found, just show toast
            SafeToast.showLongToastRes(getContext(), R.string.default_contact_not_found);
        } else {
            Logger.logException(e);
            setDialog(ApiClient.createErrorDialogForContext(e, getContext()));
        }
        // show page for entering code
        loadingStates.showContent();
        confirmed = false;
    }

    private void fetchContact() {
        // The loaded profile goes to OrderDataAction1, and errors go to OrderErrorAction1.
        Application.getAppComponent().getProfileService()
                .loadProfile()
                .subscribe(OrderDataAction1.create(this), OrderErrorAction1.create(this));
    }

    void onCodeSent(ApiResponse response) {
        SafeToast.showLongToastRes(getContext(), R.string.message_sent);
    }

    void onSendError(Throwable e) {
        setDialog(ApiClient.createErrorDialogForContext(e, getContext()));
        SafeToast.showLongToastRes(getContext(), R.string.message_failed);
    }
}
