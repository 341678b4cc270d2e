/*
 * Runs the checkout screen for one order. The constructor registers it with CheckoutNotifier under
 * orderId, and each onUpdate fetches that order and runs it through callback objects built with
 * this presenter before an OrderInfoConsumer on the view gets the result. It keeps three pieces of
 * mutable state. orderToken starts as the token passed in and is later replaced by the loaded
 * order's store id; checkoutResult is the last built checkout details; paymentState is the
 * processor seen when those details were built. Methods that read checkoutResult or paymentState
 * need a finished load first.
 */
package com.mirotra.customer.core.order.callbacks2;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.mirotra.customer.core.base.request.ApiResponse;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.notification.CheckoutNotifier;
import com.mirotra.customer.core.common.network2.NetUtils;
import com.mirotra.customer.core.order.dto.OrderDto;
import com.mirotra.customer.core.order.dto.OrderItem;
import com.mirotra.customer.core.order.dto.Subject;
import com.mirotra.customer.core.order.history.OrderListRequest;
import com.mirotra.customer.core.order.request2.StoreOrdersRequest;
import com.mirotra.customer.core.order.checkout.OrderBase;
import com.mirotra.customer.core.order.checkout.OrderDetails;
import com.mirotra.customer.core.order.injection.view.OrderView;
import com.mirotra.customer.core.payment.model.PaymentOption;
import com.mirotra.customer.core.payment.callbacks.PaymentProcessor;
import com.mirotra.customer.core.profile.dto.AddressDto;
import com.mirotra.customer.core.profile.dto.ContactDto;
import com.mirotra.customer.core.profile.dto.CustomerDto;
import com.mirotra.customer.core.store.fetch.model.Store;
import com.mirotra.customer.core.store.cart.MenuItem2;
import com.mirotra.customer.core.store.cart.NamedPrice;

import java.math.BigDecimal;
import java.util.List;

import rx.Subscriber;

/**
 * Presenter for one order, registered with CheckoutNotifier under orderId so refreshes reach it;
 * many OrderView methods do nothing here.
 */
public class CheckoutPresenter implements CheckoutNotifier.Refreshable, com.mirotra.customer.core.order.callbacks2.OrderView {
    /**
     * This is the injected screen interface from injection.view. The class itself implements a
     * different OrderView from this package, so calls on view go to the screen, not back to this
     * presenter.
     */
    private final OrderView view;
    private final String orderId;
    /**
     * Starts as the constructor's token, and saveOrderToken overwrites it with the loaded order's
     * store id. buildCheckoutObservable, finishScreen, sendComment and getAddress read whichever
     * value is current when they run.
     */
    private String orderToken;
    /**
     * This is checkout.OrderDetails, not the dto type of the same name, and saveCheckoutResult
     * sets it. It is null until then, so showSummary, showTerms, showConfirm and applyOrder need a
     * finished load.
     */
    private OrderDetails checkoutResult;
    /**
     * Set only in buildCheckoutState, so getEnabled needs that step to have run first.
     */
    private PaymentProcessor paymentState;

    public CheckoutPresenter(OrderView view, String orderId, String orderToken) {
        this.view = view;
        this.orderId = orderId;
        this.orderToken = orderToken;
        // Registering under orderId lets CheckoutNotifier reach this instance by the order it
        // shows.
        CheckoutNotifier.getInstance().addListener(orderId, this);
    }

    @Override
    public Boolean getEnabled() {
        // Needs paymentState from buildCheckoutState, and returns the stored Boolean as it is,
        // null included.
        return paymentState.settings.mobilePaymentDisabled;
    }

    @Override
    public void removePayment(PaymentOption paymentOption) {

    }

    @Override
    public void addPayment(PaymentOption paymentOption) {

    }

    public void sendComment(String value) {
        // Sends the current orderToken with the value; from resetNote the value is null and is
        // passed on unchanged.
        view.showConfirmation(
                orderId,
                orderToken,
                value
        );
    }

    public void saveNote(String value) {
        view.updateField(orderId, value);
    }

    @Override
    public void onUpdate() {
        // Each call builds and subscribes a new chain; results go to an OrderInfoConsumer for the
        // view and errors to ErrorLogger.
        getOrderObservable()
                .subscribe(
                        OrderInfoConsumer.create(view),
                        ErrorLogger.instance()
                );
    }

    private rx.Observable buildCheckoutObservable(com.mirotra.customer.core.order.dto.OrderDetails orderResult) {
        // Reads orderToken at call time, so it uses the store id if saveOrderToken ran before
        // this.
        final rx.Observable<List<Subject>> ordersObservable = fetchOrders(orderToken);

        // user info
        final rx.Observable<CustomerDto> profileObservable = Application.getAppComponent().getProfileService().fetchProfile();

        // payment info
        final rx.Observable<PaymentProcessor> paymentObservable = Application.getAppComponent().getStoreService()
                .getStorePaymentMethods(orderToken);

        // zip needs one item from each source before it calls OrderCombiner with the three items
        // and orderResult. It emits only as many values as its shortest source, and an error from
        // any source ends the zipped stream.
        return rx.Observable.zip(
                ordersObservable, profileObservable, paymentObservable,
                OrderCombiner.of(this, orderResult));
    }

    private rx.Observable<List<Subject>> fetchOrders(String orderToken) {
        // Nothing is requested until someone subscribes, and StringCallback runs once per
        // subscriber with the token passed here, which shadows the field.
        return rx.Observable.create(
                StringCallback.of(orderToken)
        );
    }

    private static void enqueueRequest(String token, final Subscriber subscriber) {
        // The subscriber is wrapped twice, once for a response and once for a network error, so
        // the queued StoreOrdersRequest can report to it either way.
        NetUtils.addRequest(new StoreOrdersRequest(
                ResponseCallback.of(subscriber),
                VolleyErrorCallback.of(subscriber),
                token
        ));
    }

    private static void deliverResults(Subscriber subscriber, OrderListRequest response) {
        // onNext must come before onCompleted, because an Rx subscriber takes no items after
        // completion; the whole results list goes out as a single item.
        subscriber.onNext(response.result.results);
        subscriber.onCompleted();
    }

    final OrderDetails buildCheckoutState(final com.mirotra.customer.core.order.dto.OrderDetails order, final List<Subject> fetchedOrders, final CustomerDto customer, final PaymentProcessor payment) {
        // Stores the payment for getEnabled before delegating; the payment itself is not passed to
        // createOrderDetails.
        paymentState = payment;
        return Application.getAppComponent().getOrderService().createOrderDetails(order, fetchedOrders, customer);
    }

    private OrderDetails saveCheckoutResult(OrderDetails orderCheckout) {
        // Returns its argument so it can serve as a mapping step while caching the value for later
        // reads.
        checkoutResult = orderCheckout;
        return checkoutResult;
    }

    // The store of the loaded order becomes the token for the following requests.
    private com.mirotra.customer.core.order.dto.OrderDetails saveOrderToken(com.mirotra.customer.core.order.dto.OrderDetails order) {
        orderToken = order.store.storeId;
        return order;
    }

    @Override
    public void showSummary() {
        // Passes the store id of checkoutResult as the value for view.updateField, keyed by
        // orderId; needs a finished load.
        saveNote(checkoutResult.store.storeId);
    }

    @Override
    public void showProfile(ContactDto profile) {
        // The registration result goes to ResultConsumer and failures go to ErrorCallback, both
        // built on this presenter.
        Application.getAppComponent().getProfileEdit()
                .register(profile)
                .subscribe(ResultConsumer.create(this),
                        ErrorCallback.of(this));
    }

    private void onPaymentFlag(Boolean enabled) {
        // enabled must be non-null, because unboxing null throws NullPointerException. True
        // fetches the profile into ProfileCallback, and false resets the note at once.
        if (enabled) {
            Application.getAppComponent().getProfileService().fetchProfile()
                    .subscribe(
                            ProfileCallback.of(this),
                            ErrorCallbackB.of(this)
                    );
        } else {
            resetNote();
        }
    }

    private void onProfile(CustomerDto profileDto) {
        // TextUtils.isEmpty treats a null and an empty email alike, so either one makes the view
        // reload stores.
        if (TextUtils.isEmpty(profileDto.getEmail())) {
            view.reloadStores();
        } else {
            resetNote();
        }
    }

    @Override
    public void showPayment() {
        // The view navigates back before the delete request starts, so the screen leaves whatever
        // the outcome; each String the delete emits goes to onSendError, and errors go to
        // ErrorCallbackD.
        view.navigateBack();
        Application.getAppComponent().getOrderFactory().deleteOrder(orderId)
                .subscribe(
                        this::onSendError,
                        ErrorCallbackD.of(this)
                );
    }

    @Override
    public void finishScreen() {
        // Navigates back first, then loads payment methods for the current orderToken and maps
        // them through PaymentMapper for BooleanCallback. No error action is given, so in RxJava 1
        // an error is rethrown as OnErrorNotImplementedException.
        view.navigateBack();
        Application.getAppComponent().getStoreService().getStorePaymentMethods(orderToken)
                .map(PaymentMapper.instance())
                .subscribe(BooleanCallback.of(this));
    }

    public void resetNote() {
        // A null comment reaches view.showConfirmation together with orderId and the current
        // orderToken.
        sendComment(null);
    }

    @Override
    public void updateCount(Integer value) {

    }

    @Override
    public void resetState() {

    }

    @Override
    public void clearOrder() {

    }

    @Override
    public void showError(Throwable throwable) {

    }

    @Override
    public void showNotes() {

    }

    @Override
    public void addPaymentWithAmount(PaymentOption paymentOption, BigDecimal sumAmount) {

    }

    @Override
    public void showTerms() {
        // Shows checkoutResult.note as a status message and so requires a finished load.
        view.showStatusMessage(checkoutResult.note, false);
    }

    @Override
    public void showCount(Integer value) {
        // Navigates back before setTip runs; the count goes with orderId to the order factory,
        // with results to ObjectCallback and errors to ErrorCallbackC.
        view.navigateBack();
        Application.getAppComponent().getOrderFactory().setTip(orderId, value)
                .subscribe(
                        ObjectCallback.of(this),
                        ErrorCallbackC.of(this)
                );
    }

    @Override
    public void refresh() {

    }

    @Override
    public rx.Observable<List<PaymentOption>> getPaymentMethods() {
        return null;
    }

    @Override
    public void showTip() {

    }

    @Override
    public void showStore(Store store) {
        view.showDialog(store.storeId, store.storeName);
    }

    @Override
    public void showAddress() {

    }

    @Override
    public void showDelivery() {

    }

    @Override
    public void showTotal(BigDecimal total) {

    }

    @Override
    public void showMessage(String message) {
        // Like showEmpty, showRetry, hideLoading, showSuccess and hideProgress, this only asks the
        // view to retry; the message argument is not used.
        view.onRetry();
    }

    // The picker offers no more than the smaller of both limits; a missing limit counts as 0.
    @Override
    public void showConfirm() {
        // Example: pointsAvailable 5 and maxPointsUsableForOrder 3 give 3; a null limit gives 0.
        int min = Math.min(checkoutResult.pointsAvailable != null ? checkoutResult.pointsAvailable.intValue() : 0,
                checkoutResult.maxPointsUsableForOrder != null ? checkoutResult.maxPointsUsableForOrder.intValue() : 0);
        view.hideCount(Integer.valueOf(min));
    }

    @Override
    public void showPickup() {

    }

    @Override
    public String getCustomerName() {
        return orderId;
    }

    @Override
    public String getAddress() {
        // Returns the current token, which is the store id once saveOrderToken has run.
        return orderToken;
    }

    @Override
    public void showProfileEdit(AddressDto addressDto) {

    }

    @Override
    public void showOrderDetail(OrderItem orderItem) {

    }

    @Override
    public void showCart() {

    }

    @Override
    public boolean isBusy() {
        return false;
    }

    @Override
    public rx.Observable<? extends OrderBase> getOrderStream() {
        return null;
    }

    @Override
    public DialogInterface.OnClickListener getDialogClickListener() {
        return null;
    }

    @Override
    public void submitOrder(MenuItem2 menuItem, BigDecimal quantity, NamedPrice selectedPrice, String instructions, String profileId) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showEmpty() {
        view.onRetry();
    }

    @Override
    public void showRetry() {
        view.onRetry();
    }

    @Override
    public rx.Observable<OrderDetails> getOrderObservable() {
        // Each stage is built with this presenter. OrderMapper3 maps the fetched order,
        // OrderConverter flat-maps it into a further observable, and ProfileMapper maps that
        // observable's items to the checkout details returned here.
        return Application.getAppComponent().getOrderFactory().fetchOrderInfo(orderId)
                .map(OrderMapper3.of(this))
                .flatMap(OrderConverter.of(this))
                .map(ProfileMapper.of(this));
    }

    // check payment
    private static Boolean isPaymentEnabled(PaymentProcessor payment) {
        return payment.settings.emailRequired;
    }

    private void onPaymentError(ApiResponse paymentServiceResult) {
        resetNote();
    }

    private void onOrderError(Throwable error) {
        // Navigation to payment happens before the view gets the error; onCheckoutError makes the
        // same two calls in the same order.
        view.navigateToPayment();
        view.hideError(error);
    }

    private void onCheckoutError(Throwable error) {
        view.navigateToPayment();
        view.hideError(error);
    }

    private void applyOrder(com.mirotra.customer.core.order.dto.OrderDetails orderResult) {
        // Changes the cached checkoutResult in place from the new dto, then passes that same
        // object to hideCart; requires an earlier saveCheckoutResult.
        checkoutResult.updateFrom(orderResult);
        view.fetchGpsLocation();
        view.navigateToPayment();
        view.hideCart(checkoutResult);
    }

    @Override
    public void hideLoading() {
        view.onRetry();
    }

    private void onSendError(String error) {
        view.onRetry();
    }

    private void handleError(Throwable throwable) {
        view.hideError(throwable);
        view.onRetry();
    }

    @Override
    public void showSuccess() {
        view.onRetry();
    }

    private void loadOrderAgain(Object o) {
        // The argument is ignored, and any call fetches orderId again, with the result going to
        // OrderFetchCallback and errors forwarded to the view.
        Application.getAppComponent().getOrderFactory().fetchOrderInfo(orderId)
                .subscribe(
                        OrderFetchCallback.of(this),
                        ErrorForwarder.of(view)
                );
    }

    private void onError(Throwable error) {
        // Same two steps as handleError: the view gets the error before the retry prompt.
        view.hideError(error);
        view.onRetry();
    }

    @Override
    public void hideProgress() {
        view.onRetry();
    }

    @Override
    public void showOrder(OrderDto order) {

    }

    @Override
    public void showDiscount() {

    }

    // Accessors for the callback classes of this package.

    static com.mirotra.customer.core.order.dto.OrderDetails access$1900(CheckoutPresenter presenter, com.mirotra.customer.core.order.dto.OrderDetails order) {
        return presenter.saveOrderToken(order);
    }

    static OrderDetails access$2800(CheckoutPresenter presenter, OrderDetails orderCheckout) {
        return presenter.saveCheckoutResult(orderCheckout);
    }

    static Boolean access$3000(PaymentProcessor payment) {
        return isPaymentEnabled(payment);
    }

    static void access$3100(CheckoutPresenter presenter, ApiResponse response) {
        presenter.onPaymentError(response);
    }

    static void access$3200(CheckoutPresenter presenter, CustomerDto profileDto) {
        presenter.onProfile(profileDto);
    }

    static void access$3300(CheckoutPresenter presenter, Boolean enabled) {
        presenter.onPaymentFlag(enabled);
    }

    static void access$3400(CheckoutPresenter presenter, Object o) {
        presenter.loadOrderAgain(o);
    }

    static void access$3500(CheckoutPresenter presenter, String error) {
        presenter.onSendError(error);
    }

    static void access$3600(CheckoutPresenter presenter, Throwable error) {
        presenter.onOrderError(error);
    }

    static void access$3700(String token, Subscriber subscriber) {
        enqueueRequest(token, subscriber);
    }

    static void access$3800(Subscriber subscriber, OrderListRequest response) {
        deliverResults(subscriber, response);
    }

    static rx.Observable access$3900(CheckoutPresenter presenter, com.mirotra.customer.core.order.dto.OrderDetails orderResult) {
        return presenter.buildCheckoutObservable(orderResult);
    }

    static void access$4000(CheckoutPresenter presenter, Throwable error) {
        presenter.onCheckoutError(error);
    }

    static void access$4100(CheckoutPresenter presenter, com.mirotra.customer.core.order.dto.OrderDetails orderResult) {
        presenter.applyOrder(orderResult);
    }

    static void access$4200(CheckoutPresenter presenter, Throwable error) {
        presenter.onError(error);
    }

    static void access$4300(CheckoutPresenter presenter, Throwable throwable) {
        presenter.handleError(throwable);
    }
}
