/*
 * Drives a checkout screen. It loads the customer profile and order, then either fetches payment
 * details (when the chosen instrument's tenderId is zero) or offers tips and starts payment. Work
 * runs on RxJava observables built from services on Application's component, and small Action and
 * Func classes route emissions and errors back into package-private methods here, which in turn
 * call the PaymentCallback view. Fields such as order, profile, total and paidAmount are filled by
 * earlier stages and read by later ones, so start or restoreState must have set order before
 * selectInstrument, onTipSelected, finishWithSuccess or submitFormWithToken run.
 */
package com.mirotra.customer.core.payment.checkout;

import com.mirotra.customer.core.base.request.ApiResponse;
import com.mirotra.customer.core.common.analytics.AnalyticsTracker;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.format.FormatUtils;
import com.mirotra.customer.core.common.format.Logger;
import com.mirotra.customer.core.order.dto.OrderDetails;
import com.mirotra.customer.core.order.dto.OrderDto;
import com.mirotra.customer.core.order.dto.Tip;
import com.mirotra.customer.core.order.errors.OrderPaymentInstrumentMissingException;
import com.mirotra.customer.core.payment.ui.view.PaymentCallback;
import com.mirotra.customer.core.payment.callbacks.PaymentProcessor;
import com.mirotra.customer.core.payment.web.card.request.CardPaymentRequest;
import com.mirotra.customer.core.payment.model.CardData;
import com.mirotra.customer.core.payment.model.PaymentContext;
import com.mirotra.customer.core.payment.model.PaymentDetails;
import com.mirotra.customer.core.payment.model.PaymentInstrumentInfo;
import com.mirotra.customer.core.payment.model.PaymentOption;
import com.mirotra.customer.core.payment.model.PaymentOutcome;
import com.mirotra.customer.core.payment.model.PaymentParams;
import com.mirotra.customer.core.payment.api.model.TipsInfo;
import com.mirotra.customer.core.profile.dto.CustomerDto;
import com.mirotra.customer.core.store.fetch.model.Store;

import java.math.BigDecimal;
import java.util.List;

public class PaymentCheckoutPresenter implements PaymentNavigator {

    /**
     * Fixed at construction and not saved by getState. It is passed to fetchOrderInfo,
     * getPaymentResult, cancelPayment and the view's payment calls.
     */
    private final String storeId;
    /**
     * Set in onTipSelected, or with a zero tip by selectInstrument when still unset; submitFormWithToken
     * reads it, so it stays null until an amount has been applied.
     */
    private BigDecimal paidAmount;
    /**
     * Cached by rememberOrder or restoreState. It is reported with errors and read for the store's
     * payment processor.
     */
    private OrderDetails order;
    private CustomerDto profile;
    /**
     * Order amount taken from handleOrderLoaded; it is the base from which paidAmount is derived.
     */
    private BigDecimal total;
    /**
     * Starts as the constructor value, but handleOrderLoaded overwrites it with the loaded store's
     * storeId. Later getStore, getStorePaymentMethods and payment calls use that value.
     */
    private String orderToken;
    /**
     * Filled from the loaded order's number field, and passed to openOrder by openOrderDetails.
     */
    private Long tipAmount;
    /**
     * Replaced by selectInstrument. Its tenderId decides which path handleOrderLoaded takes.
     */
    private PaymentOption instrument;
    /**
     * True once an amount payment has been started; refresh cancels only in that
     * state.
     */
    private boolean paymentDone;

    /**
     * View that receives every progress, error and payment call made by this presenter.
     */
    private PaymentCallback presenterRoot;

    /**
     * Nothing is loaded here; work begins when start is called.
     */
    public PaymentCheckoutPresenter(PaymentCallback presenterRoot,
                                    String storeId,
                                    String orderToken,
                                    PaymentOption instrument) {
        this.presenterRoot = presenterRoot;
        this.storeId = storeId;
        this.orderToken = orderToken;
        this.instrument = instrument;
    }

    /**
     * The zipped order goes to handleOrderLoaded after rememberOrder has cached it. An error from
     * either stream goes to onOrderError.
     */
    @Override
    public void start() {
        // Zips the profile and order streams, so the result is emitted only after both have
        // produced a value.
        rx.Observable.zip(
                Application
                        .getAppComponent()
                        .getProfileService()
                        .fetchProfile(),
                Application
                        .getAppComponent()
                        .getOrderFactory()
                        .fetchOrderInfo(storeId),
                PresenterLoadMapper.create(this))
                .subscribe(CheckoutSuccessAction.create(this),
                        CheckoutErrorForwardAction.create(this));
    }

    /**
     * Caches the profile and order for later error reports and for getState; it passes the order
     * on unchanged.
     */
    OrderDetails rememberOrder(CustomerDto profile, OrderDetails order) {
        this.order = order;
        this.profile = profile;
        return order;
    }

    /**
     * Chooses the next step from the instrument. A null instrument is only logged; tenderId 0
     * loads payment details; any other value shows progress, then offers tips or proceeds with a
     * zero tip.
     */
    void handleOrderLoaded(OrderDetails loadedOrder) {
        // Later store lookups use this store id in place of the constructor's token.
        this.orderToken = loadedOrder.store.storeId;
        this.total = loadedOrder.amount;
        this.tipAmount = loadedOrder.number;

        if (instrument != null) {
            if (instrument.tenderId == 0) {
                loadPaymentInstruments();
            } else {
                presenterRoot.showProgress();
                // Tips are offered only when the store has a non-null, non-empty tip list.
                if (loadedOrder.store.tipSetting != null && !loadedOrder.store.tipSetting.tips.isEmpty()) {
                    TipsInfo tipsInfo = loadedOrder.store.tipSetting;
                    // Puts a zero tip first in the store's own list object. The list is changed in
                    // place, so handling the same order object twice inserts a second zero.
                    tipsInfo.tips.add(0, new Tip(0));
                    presenterRoot.showTips(tipsInfo, total, loadedOrder.store.tenant.currency);
                } else {
                    // With no tips to offer, payment proceeds at once as if a zero tip had been
                    // chosen.
                    onTipSelected(new PaymentOutcome(0));
                }
            }
        } else {
            // Nothing is shown to the user in this case; the missing instrument is only logged.
            Logger.logException(new OrderPaymentInstrumentMissingException());
        }
    }

    final void onOrderError(Throwable error) {
        presenterRoot.showError(error);
    }

    /**
     * Called from handleOrderLoaded only when tenderId is 0. The zipped profile, store and order
     * become a PaymentParams for applyPaymentDetails. With retry(1), every source is subscribed
     * again after a first failure, and a second failure reaches onPaymentError.
     */
    private void loadPaymentInstruments() {
        presenterRoot.showProgress();
        // The three sources are zipped and retry(1) is applied to the result; both handlers use the
        // current instrument.
        rx.Observable.zip(Application.getAppComponent().getProfileService()
                        .fetchProfile(),
                Application.getAppComponent().getStoreService()
                        .getStore(orderToken),
                Application.getAppComponent().getOrderFactory()
                        .fetchOrderInfo(storeId),
                PaymentInfoCombiner.instance())
                .retry(1)
                .subscribe(params -> applyPaymentDetails((PaymentParams) params),
                        CheckoutErrorAction.create(this));
    }

    void applyPaymentDetails(PaymentParams params) {
        presenterRoot.showPaymentDetails(instrument, params.order, params.profile, params.store);
    }

    final void onPaymentError(Throwable error) {
        presenterRoot.showPaymentError(instrument, order, profile, error);
    }

    /**
     * Stores the new instrument, then picks a payment route in the same order as onTipSelected:
     * custom title first, then web form, then card form.
     */
    @Override
    public void selectInstrument(PaymentOption opt) {
        this.instrument = opt;
        presenterRoot.showProgress();

        // Reads order, so start or restoreState must have set it first.
        PaymentProcessor processor = order.store.getPaymentProcessor();
        if (paidAmount == null) {
            // Fills paidAmount only when nothing has set it yet, so an amount from onTipSelected
            // is kept. Scale 2 with HALF_DOWN rounds 10.125 to 10.12 and 10.126 to 10.13.
            paidAmount = FormatUtils.multiplyByPercent(total, BigDecimal.ZERO).setScale(2, BigDecimal.ROUND_HALF_DOWN);
        }

        // TextUtils.isEmpty treats null and empty titles alike, so either one falls through to the
        // processor settings.
        if (!android.text.TextUtils.isEmpty(opt.customTitle)) {
            presenterRoot.startPayment(opt, paidAmount, storeId, orderToken);
        } else if (processor.settings.webFormSupported) {
            presenterRoot.startAmountPayment(paidAmount, orderToken, storeId);
            // Only this branch sets the flag; startPayment and the card form leave it unchanged.
            paymentDone = true;
        } else if (processor.settings.cardRequired) {
            presenterRoot.showPaymentForm(processor.settings.cvvRequired, processor.settings.nameDivided,
                    processor.settings.titleRequired);
        }
    }

    @Override
    public void onTipSelected(PaymentOutcome outcome) {
        // The outcome's resultCode is used as the percent applied to total. Rounding to scale 2
        // with HALF_DOWN turns 7.125 into 7.12.
        paidAmount = FormatUtils.multiplyByPercent(total, BigDecimal.valueOf(outcome.resultCode)).setScale(2, BigDecimal.ROUND_HALF_DOWN);
        presenterRoot.showProgress();
        // The branches mirror selectInstrument. A custom-titled instrument skips the processor
        // settings.
        if (!android.text.TextUtils.isEmpty(instrument.customTitle)) {
            // handleOrderLoaded reaches this method only with a non-null instrument. Calling it
            // before an instrument is set would throw when customTitle is read.
            presenterRoot.startPayment(instrument, paidAmount, storeId, orderToken);
        } else {
            PaymentProcessor processor = order.store.getPaymentProcessor();
            if (processor.settings.webFormSupported) {
                presenterRoot.startAmountPayment(paidAmount, orderToken, storeId);
                paymentDone = true;
            } else if (processor.settings.cardRequired) {
                presenterRoot.showPaymentForm(processor.settings.cvvRequired, processor.settings.nameDivided,
                        processor.settings.titleRequired);
            }
        }
    }

    @Override
    public void refresh() {
        // Acts only while a web-form payment is in progress. The store's payment-methods stream is
        // flat-mapped through WalletMapper into loadWallet, and errors are only logged. The flag
        // is not cleared here; finishWithSuccess and finishWithFailure clear it.
        if (paymentDone) {
            Application.getAppComponent().getStoreService()
                    .getStorePaymentMethods(orderToken)
                    .flatMap(WalletMapper.create(this))
                    .subscribe(response -> dismissDialog((ApiResponse) response),
                            error -> Logger.logException((Throwable) error));
        }
    }

    static void dismissDialog(ApiResponse response) {
    }

    @Override
    public void removeInstrument(PaymentOption option) {
    }

    @Override
    public rx.Observable<List<PaymentOption>> getInstruments() {
        return null;
    }

    /**
     * Clearing paymentDone first stops a later refresh or cancel from issuing a cancel after the
     * result has arrived.
     */
    @Override
    public void finishWithSuccess() {
        presenterRoot.showProgress();
        paymentDone = false;

        // The fourth source comes from the cached order's store processor, so order must be set.
        // PaymentDataCombiner joins the four values into a PaymentContext for submitCheckout.
        rx.Observable.zip(Application.getAppComponent().getProfileService()
                        .fetchProfile(),
                Application.getAppComponent().getStoreService()
                        .getStore(orderToken),
                Application.getAppComponent().getOrderFactory()
                        .fetchOrderInfo(storeId),
                order.store.getPaymentProcessor().getPaymentResult(storeId, orderToken),
                PaymentDataCombiner.instance())
                .retry(1)
                .subscribe(CheckoutDataAction.create(this),
                        CheckoutRetryErrorAction.create(this));
    }

    /**
     * Logs one purchase event per emitted context before the result is shown.
     */
    void submitCheckout(PaymentContext context) {
        AnalyticsTracker.logPurchase("Checkout");
        presenterRoot.showPaymentResult(context.card, instrument, context.order, context.profile, context.store);
    }

    final void onCheckoutError(Throwable error) {
        presenterRoot.showPaymentError(instrument, order, profile, error);
    }

    /**
     * Same as finishWithSuccess but without the payment-methods source; the verify code is bound into
     * the success action.
     */
    @Override
    public void finishWithFailure(String verifyCode) {
        presenterRoot.showProgress();
        paymentDone = false;
        rx.Observable.zip(
                Application
                        .getAppComponent()
                        .getProfileService()
                        .fetchProfile(),
                Application
                        .getAppComponent()
                        .getStoreService()
                        .getStore(orderToken),
                Application
                        .getAppComponent()
                        .getOrderFactory()
                        .fetchOrderInfo(storeId),
                PaymentInfoCombinerTwo.instance())
                .retry(1)
                .subscribe(PaymentDetailsWithCodeAction.create(this, verifyCode),
                        PresenterErrorAction.create(this));
    }

    /**
     * Shows the verify code bound in finishWithFailure together with the reloaded order and
     * profile; params.store is not passed on.
     */
    void applyPaymentDetailsWithCode(String code, PaymentParams params) {
        presenterRoot.showPaymentWithText(instrument, params.order, params.profile, code);
    }

    void showPaymentError(Throwable error) {
        presenterRoot.showPaymentError(instrument, order, profile, error);
    }

    /**
     * The code is used only on the failure path.
     */
    @Override
    public void onPaymentResult(boolean success, String code) {
        if (success) {
            finishWithSuccess();
        } else {
            finishWithFailure(code);
        }
    }

    @Override
    public void openOrderDetails() {
        // Passes tipAmount, which holds the loaded order's number field.
        presenterRoot.openOrder(storeId, orderToken, tipAmount);
    }

    /**
     * Delegates to refresh, so it does anything only while paymentDone is true.
     */
    @Override
    public void cancel() {
        refresh();
    }

    /**
     * The request is built before the store arrives. StoreOrderMapper turns the store into
     * createPaymentRequest's stream, the emitted String becomes the request's instrumentId in
     * submitFormWithToken, and any error goes to showError.
     */
    @Override
    public void addCard(CardData cardData) {
        presenterRoot.showProgress();
        CardPaymentRequest req = new CardPaymentRequest(cardData);
        Application.getAppComponent().getStoreService()
                .getStore(orderToken)
                .flatMap(StoreOrderMapper.create(this, cardData))
                .subscribe(PaymentFormAction.create(this, req),
                        CheckoutFailureAction.create(this));
    }

    /**
     * Uses the store passed in, not the cached order's store, together with that store's processor
     * hash.
     */
    rx.Observable createPaymentRequest(CardData cardData, Store store) {
        return store.getPaymentProcessor().addCard(cardData, orderToken, store.paymentProcessorHash);
    }

    /**
     * Changes the request passed in, then starts payment with paidAmount, which is null until an
     * amount has been applied.
     */
    void submitFormWithToken(CardPaymentRequest request, String instrumentId) {
        // The new option takes the cached order's processor type, so order must be set before this
        // runs.
        request.instrumentId = instrumentId;
        presenterRoot.startPayment(new PaymentOption(OrderDto.PaymentType.MOBILE,
                        order.store.paymentProcessorType,
                        new PaymentInstrumentInfo(request)),
                paidAmount, storeId, orderToken);
    }

    @Override
    public PaymentDetails getState() {
        // Arguments are read back by position in restoreState. For example, tipAmount goes second
        // and comes back through getOrderId. storeId and presenterRoot are not saved.
        return new PaymentDetails(orderToken, total, tipAmount, paidAmount, instrument, order, profile, paymentDone);
    }

    @Override
    public void restoreState(PaymentDetails details) {
        // Each getter fills the same field that getState passed at that position, whatever the
        // getter's name says.
        total = details.getAmount();
        tipAmount = details.getOrderId();
        paidAmount = details.getTip();
        instrument = details.getOption();
        orderToken = details.getReference();
        order = details.getOrder();
        profile = details.getProfile();
        paymentDone = details.isEnabled();
    }

    /**
     * Reached through CheckoutFailureAction when addCard's stream fails.
     */
    void showError(Throwable error) {
        presenterRoot.showError(error);
    }

    /**
     * Returns the processor's cancelPayment stream for storeId and orderToken; refresh flat-maps
     * into it through WalletMapper.
     */
    rx.Observable loadWallet(PaymentProcessor processor) {
        return processor.cancelPayment(storeId, orderToken);
    }

    @Override
    public void onIndexSelected(Integer index) {
    }
}
