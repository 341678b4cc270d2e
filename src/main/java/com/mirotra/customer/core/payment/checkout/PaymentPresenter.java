/*
 * Drives a checkout screen. start loads the order and the customer profile together, then either
 * offers tips or skips straight to a zero tip. The tip sets the amount to pay, and the saved cards
 * are then loaded from the store's payment processor. Those cards are either shown as options or
 * bypassed by starting payment with the plain processor option. The chosen option leads to a
 * direct payment, a web-form amount payment or a card form, and addCard registers a new card and
 * pays with it. The finish methods reload store, order and profile for the view, and refresh asks
 * the server to cancel a started web-form payment. The fields order, amount, customerId and
 * paymentMethod are shared across these steps, so start must have filled order before anything
 * reads order.store; getState and restoreState carry all of them.
 */
package com.mirotra.customer.core.payment.checkout;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.mirotra.customer.core.base.request.ApiResponse;
import com.mirotra.customer.core.common.analytics.AnalyticsTracker;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.format.FormatUtils;
import com.mirotra.customer.core.common.format.Logger;
import com.mirotra.customer.core.order.dto.OrderDetails;
import com.mirotra.customer.core.order.dto.OrderDto;
import com.mirotra.customer.core.order.dto.Tip;
import com.mirotra.customer.core.payment.callbacks.PaymentProcessor;
import com.mirotra.customer.core.payment.model.CardData;
import com.mirotra.customer.core.payment.model.PaymentContext;
import com.mirotra.customer.core.payment.model.PaymentDetails;
import com.mirotra.customer.core.payment.model.PaymentInstrumentInfo;
import com.mirotra.customer.core.payment.model.PaymentOption;
import com.mirotra.customer.core.payment.model.PaymentOutcome;
import com.mirotra.customer.core.payment.model.PaymentParams;
import com.mirotra.customer.core.payment.web.card.request.CardPaymentRequest;
import com.mirotra.customer.core.payment.api.model.TipsInfo;
import com.mirotra.customer.core.payment.ui.view.PaymentCallback;
import com.mirotra.customer.core.profile.dto.CustomerDto;
import com.mirotra.customer.core.store.fetch.model.Store;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PaymentPresenter implements PaymentNavigator {

    private PaymentCallback view;
    private final String ownerId;

    /**
     * Starts as the constructor's reference id and is replaced by the order's store id once the
     * order loads; every store, card, result and cancel request uses it.
     */
    private String customerId;
    private Long orderId;

    /**
     * Order amount from the loaded order; amount is this total after the selected tip percentage
     * and is what gets paid.
     */
    private BigDecimal total;
    private BigDecimal amount;

    private PaymentOption paymentMethod;
    private OrderDetails order;
    private CustomerDto profile;

    /**
     * Set only when a web-form amount payment starts and cleared by both finish paths; refresh
     * sends a cancel request only while it is true.
     */
    private boolean retryPending;


    public PaymentPresenter(PaymentCallback view, String ownerId, String referenceId) {
        this.view = view;
        this.ownerId = ownerId;
        this.customerId = referenceId;
    }

    @Override
    public void start() {
        view.showProgress();
        // zip waits for one item from each source, so applyOrder runs only after both order and
        // profile arrive; an error from either goes to handleError.
        rx.Observable.zip(Application.getAppComponent().getOrderFactory().fetchOrderInfo(ownerId),
                Application.getAppComponent().getProfileService().fetchProfile(),
                this::applyOrderProfile
        )
                .subscribe(this::applyOrder, this::handleError);
    }

    /**
     * Stores both results on the presenter as a side effect of zipping and passes the order on;
     * order and profile are read later by option building, selectInstrument and the error
     * handlers.
     */
    private OrderDetails applyOrderProfile(OrderDetails orderDetails, CustomerDto customerDto) {
        PaymentPresenter payment = PaymentPresenter.this;
        payment.profile = customerDto;
        payment.order = orderDetails;
        return orderDetails;
    }

    private void applyOrder(OrderDetails details) {
        customerId = details.store.storeId;
        total = details.amount;
        orderId = details.number;
        // With no tip settings or an empty tip list the tip step is skipped, and a zero outcome
        // goes straight to onTipSelected.
        if (details.store.tipSetting == null || details.store.tipSetting.tips.isEmpty()) {
            onTipSelected(new PaymentOutcome(0));
        } else {
            TipsInfo model = details.store.tipSetting;
            // a zero tip is offered as the first choice
            model.tips.add(0, new Tip(0));
            view.showTips(model, total, details.store.tenant.currency);
        }
    }

    final void handleError(Throwable throwable) {
        view.showError(throwable);
    }

    @Override
    public void selectInstrument(PaymentOption method) {
        paymentMethod = method;
        PaymentProcessor processor = order.store.getPaymentProcessor();
        // Branch order matters: an option with a non-empty custom title always starts a direct
        // payment, even if the processor supports a web form; only untitled options reach the
        // web-form and card-form checks.
        final boolean customerPresent = processor.settings.webFormSupported;
        view.showProgress();
        if (!TextUtils.isEmpty(method.customTitle)) {
            view.startPayment(method, amount, ownerId, customerId);
        } else if (customerPresent) {
            view.startAmountPayment(amount, customerId, ownerId);
            // Marks that leaving the screen should tell the server to cancel the payment.
            retryPending = true;
        } else if (processor.settings.cardRequired) {
            // When the processor has neither the web-form nor the card-required flag, no branch
            // runs after showProgress.
            view.showPaymentForm(processor.settings.cvvRequired, processor.settings.nameDivided, processor.settings.titleRequired);
        }
    }

    @Override
    public void onTipSelected(PaymentOutcome tip) {
        view.showProgress();
        // The tip's result code is passed as the percentage to multiplyByPercent, and the result
        // is rounded to two places half-down, e.g. 22.005 becomes 22.00 while 22.006 becomes
        // 22.01.
        amount = FormatUtils.multiplyByPercent(total, BigDecimal.valueOf(tip.resultCode.intValue()))
                .setScale(2, BigDecimal.ROUND_HALF_DOWN);

        // Fetches the store again to reach its processor and current hash before loading the
        // customer's cards; failures go to onPaymentError.
        Application.getAppComponent().getStoreService()
                .getStore(customerId)
                .flatMap(this::fetchOrder)
                .subscribe(this::showPaymentMethods, this::onPaymentError);
    }


    rx.Observable<List<PaymentInstrumentInfo>> fetchOrder(Store store) {
        return store.getPaymentProcessor().loadPaymentCards(customerId, store.paymentProcessorHash);
    }

    /**
     * The first entry is always the plain processor option, and cards failing isValid are dropped.
     * If cards exist but all are invalid, the list holding only the plain option is still shown;
     * with a null or empty list, payment starts at once with that option.
     */
    private void showPaymentMethods(List<? extends PaymentInstrumentInfo> cards) {
        PaymentProcessor processor = order.store.getPaymentProcessor();
        List<PaymentOption> result = new ArrayList<>();
        result.add(new PaymentOption(OrderDto.PaymentType.MOBILE, processor.processorType));
        if (cards != null && !cards.isEmpty()) {
            for (PaymentInstrumentInfo card : cards) {
                if (card.isValid()) {
                    result.add(new PaymentOption(OrderDto.PaymentType.MOBILE, processor.processorType, card));
                }
            }
            view.showPaymentOptions(result);
        } else {
            selectInstrument(result.get(0));
        }
    }

    /**
     * Reports with the current method, order and profile, which can still be null when the failure
     * happens before they are set.
     */
    final void onPaymentError(Throwable throwable) {
        view.showPaymentError(paymentMethod, order, profile, throwable);
    }

    @Override
    public void finishWithSuccess() {
        // Clears retryPending before the status check so leaving the screen does not cancel.
        view.showProgress();
        retryPending = false;
        // zip builds a PaymentContext only after profile, store, order and payment result have
        // each emitted; retry(1) resubscribes all four once after an error, and a second error
        // reaches onRetryError. order.store is read while the chain is built, so order must
        // already be loaded.
        rx.Observable.zip(Application.getAppComponent().getProfileService().fetchProfile(),
                Application.getAppComponent().getStoreService().getStore(customerId),
                Application.getAppComponent().getOrderFactory().fetchOrderInfo(ownerId),
                order.store.getPaymentProcessor().getPaymentResult(ownerId, customerId),
                PaymentContext::new
        )
                .retry(1)
                .subscribe(this::handlePaymentResult, this::onRetryError);
    }

    /**
     * Logs the purchase event before handing the fresh card, order, profile and store to the view,
     * together with the method chosen earlier.
     */
    void handlePaymentResult(PaymentContext context) {
        AnalyticsTracker.logPurchase("History");
        view.showPaymentResult(
                context.card,
                paymentMethod,
                context.order,
                context.profile, context.store);
    }

    private void onRetryError(Throwable throwable) {
        view.showPaymentError(paymentMethod, order, profile, throwable);
    }

    @Override
    public void finishWithFailure(String dialogKey) {
        view.showProgress();
        retryPending = false;
        // Same combined fetch as finishWithSuccess but without the payment result, retried once, and then the
        // payment dialog opens with fresh order and profile.
        rx.Observable.zip(Application.getAppComponent().getProfileService().fetchProfile(),
                Application.getAppComponent().getStoreService().getStore(customerId),
                Application.getAppComponent().getOrderFactory().fetchOrderInfo(ownerId),
                PaymentParams::new
        )
                .retry(1)
                .subscribe(
                        PaymentDetailsAction2.create(this, dialogKey),
                        this::onSubmitError);
    }

    /**
     * Uses the order and profile from paymentParams rather than the cached fields, with the
     * previously chosen method and the dialog key.
     */
    void onPaidWithDetails(String dialogKey, PaymentParams paymentParams) {
        view.showPaymentWithText(
                paymentMethod,
                paymentParams.order,
                paymentParams.profile,
                dialogKey);
    }

    private void onSubmitError(Throwable throwable) {
        view.showPaymentError(paymentMethod, order, profile, throwable);
    }

    @Override
    public void onPaymentResult(boolean passcodeSet, String dialogKey) {
        // A set passcode leads to the payment-result check; otherwise the failure path reloads
        // data and reopens the dialog under dialogKey.
        if (passcodeSet) {
            finishWithSuccess();
        } else {
            finishWithFailure(dialogKey);
        }
    }

    @Override
    public void openOrderDetails() {
        view.openOrder(ownerId, customerId, orderId);
    }

    @Override
    public void cancel() {
        // Only delegates to refresh, so a server cancel is sent only while a web-form payment is
        // pending.
        refresh();
    }

    @Override
    public void onIndexSelected(Integer index) {
    }

    @Override
    public void addCard(CardData data) {
        view.showProgress();
        // The request is built from the card data first; confirmPayment later fills in the
        // instrument id returned by addCard.
        final CardPaymentRequest request = new CardPaymentRequest(data);
        Application.getAppComponent().getStoreService()
                .getStore(customerId)
                .flatMap((Store store) -> requestPayment(data, store))
                .subscribe(s -> confirmPayment(request, s), this::showError);
    }

    private rx.Observable<String> requestPayment(CardData data, Store store) {
        return store.getPaymentProcessor().addCard(data, customerId, store.paymentProcessorHash);
    }

    private void confirmPayment(CardPaymentRequest request, String instrument) {
        request.instrumentId = instrument;
        // The new card becomes a one-off option using the processor type from the cached order's
        // store, and payment starts with the tip-adjusted amount.
        PaymentOption option = new PaymentOption(OrderDto.PaymentType.MOBILE, order.store.paymentProcessorType, new PaymentInstrumentInfo(request));
        view.startPayment(option, amount, ownerId, customerId);
    }

    private void showError(Throwable throwable) {
        view.showCardError(throwable);
    }

    @Override
    public PaymentDetails getState() {
        // Snapshot of every mutable field except the view, so restoreState can rebuild the
        // presenter without reloading.
        return new PaymentDetails(customerId, total, orderId, amount, paymentMethod, order, profile, retryPending);
    }

    @Override
    public void restoreState(PaymentDetails details) {
        // Getter names differ from the fields they fill: getAmount restores total, getTip restores
        // the payable amount, and isEnabled restores the pending-cancel flag, so the argument
        // order in getState has to stay aligned with these getters.
        total = details.getAmount();
        orderId = details.getOrderId();
        customerId = details.getReference();
        amount = details.getTip();
        paymentMethod = details.getOption();
        order = details.getOrder();
        profile = details.getProfile();
        retryPending = details.isEnabled();
    }

    @Override
    public void removeInstrument(PaymentOption option) {
        view.showProgress();
        // Removes the card named by the option's custom title, then reloads the store and cards to
        // show the updated list; errors are shown as card errors.
        Application.getAppComponent().getStoreService()
                .getStore(customerId)
                .flatMap((Store store) -> sendPaymentWith(option, store))
                .flatMap(this::loadProfile)
                .subscribe(this::showMethodList, this::showError);
    }

    private rx.Observable<ApiResponse> sendPaymentWith(PaymentOption option, Store store) {
        // The option's custom title is sent as the identifier of the card to remove.
        return store.getPaymentProcessor().removeCard(option.customTitle, customerId);
    }

    /**
     * The remove response is not inspected; the store is fetched again so the card list loads with
     * its current hash.
     */
    private rx.Observable<List<PaymentInstrumentInfo>> loadProfile(ApiResponse response) {
        return Application.getAppComponent().getStoreService()
                .getStore(customerId)
                .flatMap(this::fetchPaymentMethods);
    }

    rx.Observable<List<PaymentInstrumentInfo>> fetchPaymentMethods(Store store) {
        return store.getPaymentProcessor().loadPaymentCards(customerId, store.paymentProcessorHash);
    }

    private void showMethodList(List<? extends PaymentInstrumentInfo> cards) {
        final List<PaymentOption> list = buildPaymentMethods(cards);
        view.showPaymentOptions(list);
    }

    @NonNull
    private List<PaymentOption> buildPaymentMethods(List<? extends PaymentInstrumentInfo> cards) {
        final List<PaymentOption> list = new ArrayList<>();
        final PaymentProcessor processor = order.store.getPaymentProcessor();
        list.add(new PaymentOption(OrderDto.PaymentType.MOBILE, processor.processorType));
        if (cards != null && !cards.isEmpty()) {
            for (PaymentInstrumentInfo card : cards) {
                if (card.isValid()) {
                    list.add(new PaymentOption(OrderDto.PaymentType.MOBILE, processor.processorType, card));
                }
            }
        }
        return list;
    }

    @Override
    public rx.Observable<List<PaymentOption>> getInstruments() {
        // Emits the option list without touching the view; order must already be loaded because
        // buildPaymentMethods reads the processor from it.
        return Application.getAppComponent().getStoreService().getStore(customerId)
                .flatMap(this::fetchOrderData)
                .map(this::buildPaymentMethods);
    }

    private rx.Observable<List<PaymentInstrumentInfo>> fetchOrderData(Store store) {
        return store.getPaymentProcessor().loadPaymentCards(customerId, store.paymentProcessorHash);
    }

    @Override
    public void refresh() {
        // Cancels the payment on the server only after a web-form payment was started; the response
        // is dropped and errors are only logged.
        if (retryPending) {
            // Looks up the store's payment processor by customerId and asks it to cancel the
            // payment for the owner and customer ids.
            Application.getAppComponent().getStoreService().getStorePaymentMethods(customerId)
                    .flatMap(this::observeWallet)
                    .subscribe(PaymentPresenter::ignoreProfile, Logger::logException);
        }
    }

    private rx.Observable<ApiResponse> observeWallet(PaymentProcessor processor) {
        return processor.cancelPayment(ownerId, customerId);
    }

    /**
     * Discards the cancel response, so a successful cancel causes no view change.
     */
    private static void ignoreProfile(ApiResponse profileApiResponse) {}

}
