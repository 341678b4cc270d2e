/*
 * Hosts the payment flow. onCreate builds a PaymentComponent from intent extras, injects the
 * PaymentNavigator presenter, and starts it behind a loading view unless a fragment is already
 * present. The presenter then drives the screen through the show and start methods, which swap
 * fragments and switch the LoadingStateController between loading, content and error. Most of
 * these methods store their call in the static pendingViewCallback when the activity is destroyed,
 * and the next onCreate replays it. The card payment itself runs in BindingPaymentService, and its
 * result returns through onActivityResult to the presenter.
 */
package com.mirotra.customer.core.payment.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.mirotra.customer.core.base.activity.BaseActivity;
import com.mirotra.customer.core.common.RequestCodes;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.application.di.ApplicationComponent;
import com.mirotra.customer.core.common.config.Currency;
import com.mirotra.customer.core.common.format.Dialogs;
import com.mirotra.customer.core.common.format.LoadingStateController;
import com.mirotra.customer.core.common.format.Logger;
import com.mirotra.customer.core.common.format.Navigator;
import com.mirotra.customer.core.common.misc.DialogButton;
import com.mirotra.customer.core.common.network.ApiClient;
import com.mirotra.customer.core.common.network.json.GsonUtils;
import com.mirotra.customer.core.order.dto.OrderDetails;
import com.mirotra.customer.core.order.services.BindingPaymentService;
import com.mirotra.customer.core.payment.model.CardData;
import com.mirotra.customer.core.payment.model.MaskedCard;
import com.mirotra.customer.core.payment.model.PaymentDetails;
import com.mirotra.customer.core.payment.model.PaymentInstrumentInfo;
import com.mirotra.customer.core.payment.model.PaymentOption;
import com.mirotra.customer.core.payment.model.PaymentOutcome;
import com.mirotra.customer.core.payment.mvp.component.PaymentComponent;
import com.mirotra.customer.core.payment.mvp.component.PaymentComponentBuilder;
import com.mirotra.customer.core.payment.mvp.module.PaymentModule;
import com.mirotra.customer.core.payment.checkout.PaymentHost;
import com.mirotra.customer.core.payment.checkout.PaymentNavigator;
import com.mirotra.customer.core.payment.ui.view.PaymentCallback;
import com.mirotra.customer.core.payment.api.model.TipsInfo;
import com.mirotra.customer.core.payment.ui.PaymentDetailsFragment;
import com.mirotra.customer.core.payment.ui.PaymentFragment;
import com.mirotra.customer.core.payment.ui.PaymentInstrumentFragment;
import com.mirotra.customer.core.payment.ui.TipsFragment;
import com.mirotra.customer.core.profile.dto.CustomerDto;
import com.mirotra.customer.core.profile.screens.AddCardFragment;
import com.mirotra.customer.core.store.fetch.model.Store;
import com.mirotra.customer.core.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.functions.Action1;

public class PaymentActivity extends BaseActivity implements PaymentInstrumentFragment.InstrumentListener, PaymentHost,
        PaymentCallback, AddCardFragment.CardAddListener {
    // View update that arrived while the activity was destroyed; replayed in onCreate
    private static Action1<PaymentCallback> pendingViewCallback;

    /**
     * Filled by paymentComponent.inject inside initPaymentComponent, so it stays null until
     * onCreate reaches that call.
     */
    @Inject PaymentNavigator presenter;
    /**
     * Assigned in onCreate, and the show methods call it, so they depend on onCreate having run
     * first.
     */
    LoadingStateController viewStateSwitcher;
    private TextView errorLabel;
    PaymentComponent paymentComponent;



    @Override
    protected Fragment loadStores() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must run before anything uses presenter, because injection happens inside it.
        // loadPayment and the replay below both need the presenter.
        initPaymentComponent(Application.getAppComponent());
        // Switches among the loading view, the fragment container and the error view, with fade
        // animations.
        viewStateSwitcher = new LoadingStateController.LoadingStateBuilder()
                .loadingView(findViewById(R.id.loading_ui))
                .contentView(findViewById(R.id.fragmentContainer))
                .errorView(findViewById(R.id.error_ui))
                .inAnimation(R.anim.new_fade_in)
                .outAnimation(R.anim.new_fade_out)
                .build();

        errorLabel = (TextView) findViewById(R.id.error_label);
        // The OK button on the error view acts as back, so it also cancels the presenter through
        // onBackPressed.
        findViewById(R.id.error_okButton).setOnClickListener(this::onNavigationClick);
        setToolbarNavigationIcon(R.drawable.ic_clear_black_24dp);

        // If getCurrentFragment already returns a fragment, the presenter is not started a second
        // time.
        if (getCurrentFragment() == null) {
            loadPayment();
        }
        // Replayed only after the views above exist, so the stored call can reach
        // viewStateSwitcher and the container. It is cleared so that it runs once.
        if (pendingViewCallback != null) {
            pendingViewCallback.call(this);
            pendingViewCallback = null;
        }
    }

    private void onNavigationClick(View sender) {
        onBackPressed();
    }

    private void loadPayment() {
        // Loading is shown before start, so the presenter's first show call replaces the spinner.
        viewStateSwitcher.showLoading();
        presenter.start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.payment_a;
    }

    protected void initPaymentComponent(ApplicationComponent component) {
        // All three values come from intent extras. A missing payment_instrument gives null JSON,
        // which Gson maps to a null instrument without throwing.
        String orderId = getIntent().getStringExtra("order_id");
        String storeId = getIntent().getStringExtra("store_id");
        String defaultValue = getIntent().getStringExtra("payment_instrument");
        PaymentOption instrument = null;
        try {
            instrument = GsonUtils.getGson().fromJson(defaultValue, PaymentOption.class);
        } catch (JsonSyntaxException e) {
            Logger.logDebug(defaultValue);
            Logger.logException(e);
            Navigator.openMain(this);
        }

        paymentComponent = PaymentComponentBuilder.builder()
                .applicationComponent(component)
                .module(new PaymentModule(this, orderId, storeId, instrument, false))
                .build();

        paymentComponent.inject(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        PaymentDetails state = presenter.getState();
        // Saved as JSON under payment_state, the same key that onRestoreInstanceState reads back.
        outState.putString("payment_state", GsonUtils.getGson().toJson(state));
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A missing key yields a null string, Gson turns that into null, and the check below then
        // skips restoring.
        final PaymentDetails state = GsonUtils.getGson().fromJson(savedInstanceState.getString("payment_state"), PaymentDetails.class);
        if (state != null) {
            presenter.restoreState(state);
        }
    }

    @Override
    public void onBackPressed() {
        // Cancelling runs before the base handling, so the presenter is told even when the back
        // press finishes the activity.
        presenter.cancel();
        super.onBackPressed();
    }

    @Override
    public void showPaymentDetails(PaymentOption instrument, OrderDetails order, CustomerDto customer, Store store) {
        // The store argument is not used; the pending details fragment is built from instrument,
        // order and customer.
        replaceFragmentFading(PaymentDetailsFragment.newPendingInstance(instrument, order, customer), true);
        viewStateSwitcher.showContent();
    }

    @Override
    public void startPayment(PaymentOption instrument, BigDecimal tipSum, String deferredToken, String storeId) {
        setTitle(R.string.payment);
        // The service gets the deferred token under order_id and the tips as a plain decimal
        // string, so a value of 1E+2 is sent as 100.
        Intent paymentService = new Intent(this, BindingPaymentService.class);
        paymentService.putExtra("order_id", deferredToken);
        paymentService.putExtra("tips_amount", tipSum.toPlainString());
        paymentService.putExtra("store_id", storeId);
        paymentService.putExtra("payment_instrument", GsonUtils.getGson().toJson(instrument));
        // The PendingIntent from createPendingResult lets the service's reply arrive in
        // onActivityResult with RequestCodes.PAYMENT.
        paymentService.putExtra("payment_activty_result",
                createPendingResult(RequestCodes.PAYMENT, new Intent(), 0));
        startService(paymentService);
    }

    @Override
    public void startAmountPayment(BigDecimal totalTips, String orderId, String storeId) {
        // The amount-entry screen receives the tips total as a plain string, together with the
        // order and store ids.
        final PaymentFragment fragment = PaymentFragment.newInstance(totalTips.toPlainString(), orderId, storeId);
        replaceFragmentFading(fragment, true);
        viewStateSwitcher.showContent();
    }

    @Override
    public void showTips(TipsInfo tipsInfo, BigDecimal totalPrice, Currency currency) {
        final TipsFragment fragment = TipsFragment.newInstance(tipsInfo, totalPrice, currency);
        replaceFragmentFading(fragment, true);
        viewStateSwitcher.showContent();
    }

    @Override
    public PaymentNavigator getPaymentNavigator() {
        return presenter;
    }

    @Override
    public void showPaymentResult(final MaskedCard card, final PaymentOption instrument, final OrderDetails order,
                                    final CustomerDto customer, final Store store) {
        if (isDestroyed()) {
            // A call that lands after destroy is stored as a lambda and replayed on the next
            // onCreate; otherwise the success details fragment is shown at once.
            pendingViewCallback = (PaymentCallback callback) -> callback.showPaymentResult(card, instrument, order, customer, store);
        } else {
            replaceFragmentFading(
                    PaymentDetailsFragment.newSuccessInstance(card, instrument, order, customer), true);
            viewStateSwitcher.showContent();
        }
    }

    @Override
    public void showPaymentWithText(final PaymentOption instrument, final OrderDetails order, final CustomerDto customer,
                                    final String text) {
        if (isDestroyed()) {
            pendingViewCallback = PaymentCompleteAction.create(instrument, order, customer, text);
        } else {
            replaceFragmentFading(PaymentDetailsFragment.newFailureInstance(instrument, order, customer, text), true);
            viewStateSwitcher.showContent();
        }
    }

    @Override
    public void showPaymentError(final PaymentOption instrument, final OrderDetails order, final CustomerDto customer,
                                 final Throwable throwable) {
        if (isDestroyed()) {
            // The message text is built with this activity as context and replayed as
            // showPaymentWithText.
            pendingViewCallback = PaymentErrorAction.create(this, instrument, order, customer, throwable);
        } else {
            // The failure fragment shows text that ApiClient builds from the throwable, using this
            // activity as context.
            replaceFragmentFading(PaymentDetailsFragment.newFailureInstance(instrument, order, customer,
                    ApiClient.buildErrorMessage(throwable, this).getMessage()), true);
            viewStateSwitcher.showContent();
        }
    }

    @Override
    public void showError(final Throwable throwable) {
        if (isDestroyed()) {
            pendingViewCallback = ErrorReportAction.create(throwable);
        } else {
            // The error view replaces both loading and content, and the label gets the message
            // built from the throwable.
            viewStateSwitcher.showError();
            errorLabel.setText(ApiClient.buildErrorMessage(throwable, this).getMessage());
        }
    }

    @Override
    public void showCardError(final Throwable e) {
        if (isDestroyed()) {
            pendingViewCallback = ErrorHandlerAction.create(e);
        } else {
            // This undoes the hiding done by showProgress, so the fragment is visible behind the
            // error dialog.
            showCurrentFragment();
            ApiClient.createErrorDialogForContext(e, this);
            viewStateSwitcher.showContent();
        }
    }

    @Override
    public void showProgress() {
        if (isDestroyed()) {
            pendingViewCallback = RefreshAction.getInstance();
        } else {
            // The fragment is hidden as well as loading being shown. showCardError and
            // showPaymentOptions call showCurrentFragment to bring it back.
            hideCurrentFragment();
            viewStateSwitcher.showLoading();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the payment request code is handled. A missing payment_success extra counts as
        // failure, and error_text may be null.
        if (requestCode == RequestCodes.PAYMENT) {
            boolean success = data.getBooleanExtra("payment_success", false);
            final String string = data.getStringExtra("error_text");
            presenter.onPaymentResult(success, string);
        }
    }

    @Override
    public void showPaymentOptions(final List<PaymentOption> list) {
        if (isDestroyed()) {
            pendingViewCallback = PaymentListAction.create(list);
        } else {
            // An instrument fragment already on screen is reused by pushing the new list into it.
            // Otherwise a new PaymentInstrumentFragment, built without arguments, replaces the
            // current one.
            if (getCurrentFragment() instanceof PaymentInstrumentFragment) {
                ((PaymentInstrumentFragment) getCurrentFragment()).setInstruments(list);
            } else {
                replaceFragmentFading(PaymentInstrumentFragment.newInstance(), true);
            }
            // Undoes the hiding from showProgress in both branches.
            showCurrentFragment();
            viewStateSwitcher.showContent();
        }
    }

    @Override
    public void openOrder(String text, String orderId, Long orderNumber) {
        // The order screen opens and this activity finishes, so back does not return to payment.
        Navigator.openOrderWithNumber(this, text, orderId, orderNumber);
        finish();
    }

    @Override
    public void onPaymentsReady(List<PaymentInstrumentInfo> instruments, OrderDetails order, TipsInfo totalPrice, PaymentOutcome selectedInstrument) {

    }

    @Override
    public void showPaymentForm(final boolean canAdd, final boolean showList, final boolean addTips) {
        if (isDestroyed()) {
            pendingViewCallback = FlagsAction.create(canAdd, showList, addTips);
        } else {
            // The three flags pass unchanged into AddCardFragment.newInstance, in the same order.
            replaceFragmentFading(AddCardFragment.newInstance(canAdd, showList, addTips), true);
            viewStateSwitcher.showContent();
        }
    }

    @Override
    public void showDialog(CardData card) {
        // A card from AddCardFragment goes straight to the navigator's addCard, and no dialog is
        // shown here.
        getPaymentNavigator().addCard(card);
    }

    @Override
    public rx.Observable<List<PaymentOption>> loadInstruments() {
        return getPaymentNavigator().getInstruments();
    }

    @Override
    public void selectInstrument(PaymentOption instrument) {
        getPaymentNavigator().selectInstrument(instrument);
    }

    @Override
    public void removeInstrument(final PaymentOption instrument) {
        // Only instruments with a non-empty customTitle can be removed; for any other the call
        // does nothing. The dialog offers a single remove option.
        if (!TextUtils.isEmpty(instrument.customTitle)) {
            List<DialogButton> buttons = new ArrayList<>();
            buttons.add(new DialogButton(getString(R.string.remove_card), (sender) -> removeCard(instrument, (DialogInterface) sender)));
            showDialog(Dialogs.showSelectionDialog(buttons, this));
        }
    }

    /**
     * The dialog argument is not used, and removal goes through the navigator.
     */
    private void removeCard(PaymentOption paymentOption, DialogInterface dialog) {
        getPaymentNavigator().removeInstrument(paymentOption);
    }

    @Override
    public boolean isPasscodeEnabled() {
        return true;
    }

}
