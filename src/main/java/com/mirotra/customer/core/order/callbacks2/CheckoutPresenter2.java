/*
 * Runs the checkout screen: it loads a stored order, lets the user edit it through choice dialogs,
 * validates it and submits it. getOrderObservable ends in buildOrder, which fills the working
 * `order`, `addresses` and, later, `paymentCards`; most other methods read `order` without a null
 * check, so that chain must have run first. Each edit changes `order`, wraps it in a new OrderDto,
 * saves it with orderManager (often also sending it), then redraws with view.hideCheckout. Every
 * choice dialog shares the `choices` list, and onItemClick dispatches taps by position in it.
 * finishScreen chains three validation steps and routes each failure to the dialog that can supply
 * the missing detail.
 */
package com.mirotra.customer.core.order.callbacks2;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.mirotra.customer.core.auth.PosAccount;
import com.mirotra.customer.core.base.request.ApiResponse;
import com.mirotra.customer.core.common.analytics.AnalyticsTracker;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.format.FormatUtils;
import com.mirotra.customer.core.common.format.Logger;
import com.mirotra.customer.core.common.misc.OrderListItem;
import com.mirotra.customer.core.common.network.errors.PosError;
import com.mirotra.customer.core.common.network.errors.PosErrorCode;
import com.mirotra.customer.core.common.network.errors.PosErrorContainer;
import com.mirotra.customer.core.common.network.json.GsonUtils;
import com.mirotra.customer.core.order.callbacks.OrderRepository;
import com.mirotra.customer.core.order.checkout.DelayOption;
import com.mirotra.customer.core.order.checkout.Order;
import com.mirotra.customer.core.order.checkout.OrderBase;
import com.mirotra.customer.core.order.checkout.OrderCheckout;
import com.mirotra.customer.core.order.errors.OrderDeliveryAddressMissingException;
import com.mirotra.customer.core.order.errors.OrderDineInTableMissingException;
import com.mirotra.customer.core.order.errors.OrderItemsInvalidException;
import com.mirotra.customer.core.order.errors.OrderPartySizeMissingException;
import com.mirotra.customer.core.order.errors.OrderPaymentInstrumentMissingException;
import com.mirotra.customer.core.order.dto.OrderDetails;
import com.mirotra.customer.core.order.dto.OrderDto;
import com.mirotra.customer.core.order.dto.OrderItem;
import com.mirotra.customer.core.order.injection.view.OrderView;
import com.mirotra.customer.core.payment.model.PaymentInstrumentInfo;
import com.mirotra.customer.core.payment.model.PaymentOption;
import com.mirotra.customer.core.profile.errors.PaymentEmailMissingException;
import com.mirotra.customer.core.profile.dto.AddressDto;
import com.mirotra.customer.core.profile.dto.ContactDto;
import com.mirotra.customer.core.profile.dto.CustomerDto;
import com.mirotra.customer.core.store.cart.MenuItem2;
import com.mirotra.customer.core.store.cart.NamedPrice;
import com.mirotra.customer.core.store.fetch.model.FloorTable;
import com.mirotra.customer.core.store.fetch.model.PaymentTypeSetting;
import com.mirotra.customer.core.store.fetch.model.Store;
import com.mirotra.customer.core.store.repository.MenuRepository;
import com.mirotra.customer.core.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Presenter for the checkout screen. Method names follow the OrderView callbacks rather than
 * what each does, so read the bodies. The presenter keeps the working OrderCheckout in memory and
 * mirrors every edit into OrderRepository.
 */
public class CheckoutPresenter2 implements com.mirotra.customer.core.order.callbacks2.OrderView {

    /**
     * Not assigned anywhere in this class; it is filled by the inject call in the constructor, so
     * it is usable only after construction finishes.
     */
    OrderRepository orderManager;

    /**
     * Working copy of the checkout. It is null until buildOrder runs. addPayment and
     * showProfileEdit check for null and fall back to the repository copy; other readers assume it
     * is set.
     */
    private OrderCheckout order;
    /**
     * Taken from the customer by createOrder; refresh lists it, and showProfileEdit appends to it.
     */
    private List<AddressDto> addresses;
    /**
     * Filled asynchronously after buildOrder starts loading cards. While it is still null,
     * showSuccess lists only the plain mobile option without saved cards.
     */
    private List<PaymentInstrumentInfo> paymentCards;
    private String accountId;
    private String orderId;
    /**
     * Backs whichever choice dialog is open. onItemClick indexes into it by the tapped position,
     * so each dialog builder replaces it before showing its dialog.
     */
    private List<OrderListItem> choices;
    private OrderView view;

    public CheckoutPresenter2(OrderView view, String orderId, String accountId) {
        this.view = view;
        this.orderId = orderId;
        this.accountId = accountId;
        // Injection sets orderManager, so it must stay in the constructor before any method that
        // uses the repository.
        Application.getAppComponent().inject(this);
    }

    @Override
    public void hideProgress() {
        // Reads the stored order, not the in-memory one, so this works before buildOrder has run.
        // With no stored order, only the toggle is refreshed.
        final OrderDto orderDto = orderManager.getOrder(orderId);
        if (orderDto == null) {
            view.updateToggle(orderId, PosAccount.isLogged());
            return;
        }

        final Store store = orderDto.store;

        // With no store, neither the check nor updateToggle runs, so the toggle is left as it was.
        if (store != null) {
            loadStoreCodes(store.storeId)
                    .subscribe(codes -> applyStoreChoices(store, codes), this::onLoadError);
        }

    }

    /**
     * `response` is the list from loadStoreCodes. A non-empty list is shown as unavailable items
     * and the stored order is dropped. The toggle is updated in both cases, and onLoadError
     * updates it too, so every outcome of the check ends with the same refresh.
     */
    void applyStoreChoices(Store store, List response) {
        if (!response.isEmpty()) {
            view.showUnavailableItems(response, store);
            orderManager.removeOrder(orderId);
        }
        view.updateToggle(orderId, PosAccount.isLogged());
    }

    final void onLoadError(Throwable throwable) {
        view.updateToggle(orderId, PosAccount.isLogged());
    }

    @Override
    public void showEmpty() {
        // A logged-in user gets onRetry; anyone else gets the empty state.
        if (PosAccount.isLogged()) {
            showLoginPrompt();
        } else {
            view.showEmptyState();
        }
    }

    private void showLoginPrompt() {
        view.onRetry();
    }

    /**
     * Changes the checkout in place and returns the same object, so buildOrder and selectOrderType
     * can use it inline. Only a delivery order whose time is already past is touched, and only
     * when the store has showFutureMenu off. Example: delivery at 10:00, clock at 10:30,
     * showFutureMenu false gives deliveryTime null; with showFutureMenu true the 10:00 time is
     * kept.
     */
    private OrderCheckout clearPastDelivery(OrderCheckout orderCheckout) {
        // "Now" comes from the order factory's calendar, not the device clock that scheduleAfter
        // uses.
        Calendar calendar = Application.getAppComponent().getOrderFactory().currentCalendar();
        if (orderCheckout.orderType == OrderDto.OrderType.DELIVERY) {
            if (orderCheckout.deliveryTime != null) {
                final boolean past = orderCheckout.deliveryTime.before(calendar.getTime());
                if (past) {
                    if (!orderCheckout.store.showFutureMenu) {
                        orderCheckout.deliveryTime = null;
                    }
                }
            }
        }
        return orderCheckout;
    }

    public void updateNote(String note) {
        // The note is passed straight to the view together with both ids. addPaymentWithAmount
        // also uses this to pass payment JSON.
        view.showConfirmation(orderId, accountId, note);
    }

    @Override
    public void showLoading() {
        final OrderDto orderDto = orderManager.getOrder(orderId);
        // Reads the repository copy's note rather than `order`.
        view.showStatusMessage(orderDto.note, true);
    }

    @Override
    public void showDiscount() {
        view.showCount(order.partySize);
    }

    @Override
    public void showNotes() {
        view.showAmount(order.changeFrom);
    }

    @Override
    public void showTerms() {
    }

    /**
     * Only saves locally; nothing is sent. persistOrder runs after the save so that `order` is
     * refreshed from the same DTO that was stored.
     */
    @Override
    public void showMessage(String message) {
        order.note = message;
        OrderDto orderDto = new OrderDto(order);
        orderManager.saveOrder(orderDto);
        persistOrder(orderDto);
        view.hideCheckout(order);
    }

    @Override
    public void hideLoading() {
        // The whole timing dialog is skipped when the store shows a future menu.
        if (!order.store.showFutureMenu) {
            OrderDto orderDto = orderManager.getOrder(orderId);
            if (orderDto.orderType == OrderDto.OrderType.TAKE_OUT) {
                // Take-out gets a quick list: the as-soon-as-possible entry, one entry per
                // DelayOption, then an entry that falls through to the full order info view.
                choices = new ArrayList<>();
                choices.add(new OrderListItem(Application.getInstance().getString(R.string.as_soon_as_possible), this::clearScheduledTime));
                for (DelayOption delayOption : DelayOption.values()) {
                    // Converts milliseconds to whole minutes for the plural label; the int cast
                    // truncates. Example: 900000 ms gives 15, so the label is the plural string
                    // for 15; 90000 ms gives 1.
                    int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(delayOption.getDelayAmountMs());
                    choices.add(new OrderListItem(
                            Application.getInstance().getResources().getQuantityString(R.plurals.in_minutes, minutes, minutes),
                            dialog -> scheduleAfter(delayOption, dialog)));
                }
                choices.add(new OrderListItem(Application.getInstance().getString(R.string.other_date),
                        dialog -> confirmOrder(orderDto, dialog)));
                view.hideValidationErrors(choices);
            } else {
                view.showOrderInfo(orderDto);
            }
        }
    }

    /**
     * Clears the time and saves without sending. The dialog argument is not read because
     * onItemClick dismisses the dialog afterwards.
     */
    void clearScheduledTime(DialogInterface dialog) {
        order.deliveryTime = null;
        OrderDto orderDto = new OrderDto(order);
        orderManager.saveOrder(orderDto);
        view.hideCheckout(order);
    }

    void scheduleAfter(DelayOption delayOption, DialogInterface dialog) {
        // Uses the device clock, not the order factory calendar. Example: a delay of 15 minutes
        // sets the delivery time to now plus 900000 ms.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis() + delayOption.getDelayAmountMs());
        order.deliveryTime = calendar.getTime();
        OrderDto orderDto = new OrderDto(order);
        orderManager.saveOrder(orderDto);
        view.hideCheckout(order);
    }

    /**
     * The DTO captured when the dialog was built is what gets shown, even if `order` has changed
     * since.
     */
    void confirmOrder(OrderDto orderDto, DialogInterface dialogInterface) {
        view.showOrderInfo(orderDto);
    }

    @Override
    public void clearOrder() {
        // Choices are replaced even when the store has no tables; in that case no dialog is shown.
        choices = new ArrayList<>();
        if (order.store.floorTables != null && !order.store.floorTables.isEmpty()) {
            for (FloorTable floorTable : order.store.floorTables) {
                choices.add(new OrderListItem(view.getString(R.string.table_number_template, floorTable.number),
                        dialog -> selectTable(floorTable, dialog)));
            }
            view.hideValidationErrors(choices);
        }
    }

    /**
     * Unlike clearScheduledTime, this also calls sendOrder after saving, so the table choice goes
     * out at once.
     */
    void selectTable(FloorTable floorTable, DialogInterface dialogInterface) {
        order.table = floorTable;
        OrderDto orderDto = new OrderDto(order);
        orderManager.saveOrder(orderDto);
        orderManager.sendOrder(orderDto);
        view.hideCheckout(order);
    }

    @Override
    public void showConfirm() {
        // Nulls count as zero, and the smaller of the two values is shown. Example: max usable 500
        // with 320 available shows 320; pointsAvailable null shows 0.
        int discountable = order.maxPointsUsableForOrder != null ? order.maxPointsUsableForOrder : 0;
        int totalAvailable = order.pointsAvailable != null ? order.pointsAvailable : 0;
        view.hideCount(Math.min(discountable, totalAvailable));
    }

    @Override
    public void showOrder(OrderDto order) {
        // Saves the incoming DTO first, so persistOrder copies into `order` exactly what was
        // stored.
        orderManager.saveOrder(order);
        persistOrder(order);
        view.hideCheckout(this.order);
    }

    /**
     * Merges the DTO into the in-memory checkout, then asks the view for a location fetch. Every
     * local save except the delay choices and table selection goes through this.
     */
    private void persistOrder(OrderDto order) {
        this.order.updateFrom(order);
        view.fetchGpsLocation();
    }

    @Override
    public void finishScreen() {
        // Without a server-side order id, nothing is validated.
        if (order.orderId != null) {
            // The steps run in order: required details, payment email, then menu availability. The
            // first error skips the rest and goes to handleCheckoutError; success ends in
            // onOrderLoaded.
            requirePaymentEmail(order)
                    .flatMap(this::validatePayment)
                    .flatMap(this::loadOrderItems)
                    .subscribe(this::onOrderLoaded, this::handleCheckoutError);
        }
    }

    /**
     * The emitted checkout is not read; the payment shown is taken from the field `order`.
     */
    void onOrderLoaded(OrderCheckout orderCheckout) {
        view.addPayment(order.paymentInstrument);
    }

    /**
     * Each missing-detail exception reopens the dialog that supplies it: payment list, party size,
     * address list or table list. Unavailable items also drop the stored order. For server errors,
     * an unverified contact takes priority over a closed store; anything else shows the error and
     * retries.
     */
    final void handleCheckoutError(Throwable error) {
        if (error instanceof OrderItemsInvalidException) {
            view.showUnavailableItems(((OrderItemsInvalidException) error).items, order.store);
            orderManager.removeOrder(orderId);
            view.onRetry();
        } else if (error instanceof OrderPaymentInstrumentMissingException) {
            showSuccess();
        } else if (error instanceof OrderPartySizeMissingException) {
            showDiscount();
        } else if (error instanceof OrderDeliveryAddressMissingException) {
            refresh();
        } else if (error instanceof OrderDineInTableMissingException) {
            clearOrder();
        } else if (error instanceof PaymentEmailMissingException) {
            view.reloadStores();
        } else if (error instanceof PosErrorContainer) {
            PosError contactError = ((PosErrorContainer) error).findError(PosErrorCode.CONTACT_NOT_VERIFIED);
            PosError storeClosed = ((PosErrorContainer) error).findError(PosErrorCode.STORE_CLOSED);
            if (contactError != null) {
                view.showNetworkError(contactError);
            } else if (storeClosed != null) {
                view.showStoreInfo(order.store);
                view.onRetry();
            } else {
                view.hideError(error);
                view.onRetry();
            }
        } else {
            view.hideError(error);
            view.onRetry();
        }
    }

    Observable<OrderCheckout> validatePayment(OrderCheckout orderCheckout) {
        //noinspection ConstantConditions
        return Observable.just(orderCheckout.store.getPaymentProcessor().settings.emailRequired
                && orderCheckout.paymentInstrument.tenderId != 0)
                .flatMap(isRequired -> chainPaymentCheck(orderCheckout, isRequired))
                .flatMap(hasEmail -> checkPaymentEmail(orderCheckout, (Boolean) hasEmail));
    }

    /**
     * The Boolean says whether the profile check is needed. When it is not, true is emitted so
     * that checkPaymentEmail lets the order through.
     */
    final Observable chainPaymentCheck(OrderCheckout orderCheckout, Boolean isLoyalty) {
        return isLoyalty ?
                fetchPaymentEmail(orderCheckout) : Observable.just(true);
    }

    /**
     * true passes the checkout on; false fails with PaymentEmailMissingException, which
     * handleCheckoutError turns into view.reloadStores.
     */
    static Observable checkPaymentEmail(OrderCheckout orderCheckout, Boolean isLoyalty) {
        return isLoyalty ? Observable.just(orderCheckout) : Observable.error(new PaymentEmailMissingException());
    }

    @NonNull
    private Observable<Boolean> fetchPaymentEmail(OrderCheckout orderCheckout) {
        // take(1) keeps only the first profile emission, so this inner stream completes and the
        // outer flatMap can finish.
        return Application.getAppComponent().getProfileService().fetchProfile()
                .take(1).map(customer -> isAddressAllowed(orderCheckout, customer));
    }

    static Boolean isAddressAllowed(OrderCheckout orderCheckout, CustomerDto customerDto) {
        // Whether the profile is acceptable is decided entirely by the store's payment processor.
        return orderCheckout.store.getPaymentProcessor().hasPaymentEmail(customerDto);
    }

    private Observable<OrderCheckout> requirePaymentEmail(OrderCheckout orderCheckout) {
        // The checks run only when the stream is subscribed, so they see the checkout as it is
        // when finishScreen starts the chain.
        return Observable.create(subscriber -> validateOrder(orderCheckout, subscriber));
    }

    // Fails with the first missing checkout detail, otherwise emits the order
    void validateOrder(OrderCheckout orderCheckout, Subscriber subscriber) {
        // The order of these checks fixes which dialog appears first when several details are
        // missing: address, then table, then party size, then payment.
        if (orderCheckout.orderType.equals(OrderDto.OrderType.DELIVERY) && orderCheckout.deliveryAddress == null) {
            subscriber.onError(new OrderDeliveryAddressMissingException());
        } else if (orderCheckout.orderType.equals(OrderDto.OrderType.DINE_IN) && orderCheckout.table == null
                && orderCheckout.store.floorTables != null && !orderCheckout.store.floorTables.isEmpty()) {
            subscriber.onError(new OrderDineInTableMissingException());
        } else if (orderCheckout.store.partySizeEnabled
                && (orderCheckout.partySize == null || orderCheckout.partySize.intValue() <= 0)) {
            subscriber.onError(new OrderPartySizeMissingException());
        } else if (order.paymentInstrument == null) {
            subscriber.onError(new OrderPaymentInstrumentMissingException());
        } else {
            subscriber.onNext(orderCheckout);
            subscriber.onCompleted();
        }
    }

    private Observable<List<String>> loadStoreCodes(String storeId) {
        // Emits whatever the order factory's applyStoreMenu returns for the loaded menu data.
        // Callers treat a non-empty result as unavailable items.
        return Observable.create(subscriber -> loadStoreStatus(storeId, subscriber));
    }

    static void loadStoreStatus(String storeId, Subscriber subscriber) {
        // The cache check runs on the computation scheduler and its result arrives on the main
        // thread; errors are forwarded to the outer subscriber.
        MenuRepository.getInstance().isCacheFresh(storeId)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isFresh -> loadStoreMenu(storeId, subscriber, isFresh), subscriber::onError);
    }

    static void loadStoreMenu(String storeId, Subscriber subscriber, Boolean isOpen) {
        // Errors from loading the modifier groups go to the outer subscriber, so hideProgress's
        // onLoadError sees them.
        MenuRepository.getInstance().loadModifierGroups(storeId).subscribe(items -> emitAvailableItems(storeId, subscriber, items), subscriber::onError);
    }

    static void emitAvailableItems(String storeId, Subscriber subscriber, List items) {
        // Emits exactly one list and completes.
        subscriber.onNext(Application.getAppComponent().getOrderFactory().applyStoreMenu(items, storeId));
        subscriber.onCompleted();
    }

    private Observable<OrderCheckout> loadOrderItems(OrderCheckout orderCheckout) {
        return Observable.create(subscriber -> fetchStoreState(orderCheckout, subscriber));
    }

    void fetchStoreState(OrderCheckout orderCheckout, Subscriber subscriber) {
        // Failures here go to onPersistError, which shows the error and retries.
        MenuRepository.getInstance().isCacheFresh(orderCheckout.store.storeId)
                .flatMap(isFresh -> buildItemList(orderCheckout, isFresh))
                .subscribe(items -> emitValidation(subscriber, orderCheckout, (List) items), this::onPersistError);
    }

    private static Observable<List> buildItemList(OrderCheckout orderCheckout, Boolean open) {
        // A fresh cache short-circuits to an empty list, so the checkout passes without reloading
        // the menu. Otherwise the menu is loaded and checked against this store.
        return open ? Observable.just(new ArrayList<>()) :
                MenuRepository.getInstance().loadModifierGroups(orderCheckout.store.storeId)
                        .flatMap(items -> filterItems(orderCheckout, items));
    }

    static Observable filterItems(OrderCheckout orderCheckout, List items) {
        return Observable.just(Application.getAppComponent().getOrderFactory().applyStoreMenu(items, orderCheckout.store.storeId));
    }

    static void emitValidation(Subscriber subscriber, OrderCheckout orderCheckout, List items) {
        // Example: an empty list emits the checkout to onOrderLoaded; a list of two items fails
        // with OrderItemsInvalidException carrying both.
        if (items.isEmpty()) {
            subscriber.onNext(orderCheckout);
        } else {
            subscriber.onError(new OrderItemsInvalidException(items));
        }
    }

    final void onPersistError(Throwable throwable) {
        view.hideError(throwable);
        view.onRetry();
    }

    public void refreshOrderState() {
        // Submits the stored order. Success logs analytics and shows both the success and the
        // checkout views.
        orderManager.checkoutOrder(orderId)
                .subscribe(this::onOrderSaved,
                        this::handleSubmitError);
    }

    void onOrderSaved(OrderDto order) {
        AnalyticsTracker.logCheckout(orderId);
        view.showSuccess();
        view.showCheckout(this.order);
    }

    /**
     * Same error priority as handleCheckoutError (unverified contact, then closed store, then
     * generic), but here onRetry runs before hideError.
     */
    final void handleSubmitError(Throwable throwable) {
        if (throwable instanceof PosErrorContainer) {
            PosError contactError = ((PosErrorContainer) throwable).findError(PosErrorCode.CONTACT_NOT_VERIFIED);
            if (contactError != null) {
                view.showNetworkError(contactError);
            } else if (((PosErrorContainer) throwable).findError(PosErrorCode.STORE_CLOSED) != null) {
                view.showStoreInfo(order.store);
                view.onRetry();
            } else {
                view.onRetry();
                view.hideError(throwable);
            }
        } else {
            view.onRetry();
            view.hideError(throwable);
        }
    }

    Observable<OrderCheckout> loadPaymentState(OrderCheckout orderCheckout) {
        // getOrderStream uses this once `order` is loaded; submission happens when the stream is
        // subscribed.
        return Observable.create(subscriber -> submitToServer(orderCheckout, subscriber));
    }

    void submitToServer(OrderCheckout orderCheckout, Subscriber subscriber) {
        orderManager.checkoutOrder(orderId)
                .subscribe(orderDto -> onSubmitted(orderCheckout, subscriber, orderDto),
                        error -> emitError(subscriber, error));
    }

    void onSubmitted(OrderCheckout orderCheckout, Subscriber subscriber, OrderDto order) {
        // The server's answer is merged into the checkout before analytics, views and the
        // emission, so subscribers receive the updated object.
        orderCheckout.updateFrom(order);
        AnalyticsTracker.logCheckout(orderId);
        // Clears the expiry recorded for this store's menu in MenuRepository.
        MenuRepository.getInstance().setExpiry(orderCheckout.store.storeId, (Date) null);
        view.showSuccess();
        view.showCheckout(orderCheckout);
        subscriber.onNext(orderCheckout);
        subscriber.onCompleted();
    }

    static void emitError(Subscriber subscriber, Throwable e) {
        subscriber.onError(e);
    }

    @Override
    public void showStore(Store store) {
        // Passes only the store's id and name to the view.
        view.showDialog(store.storeId, store.storeName);
    }

    @Override
    public void showCount(Integer tip) {
        // navigateBack is called before the async work and navigateToPayment after it, on success
        // and on failure alike. removePayment and showOrderDetail follow the same pairing.
        view.navigateBack();
        orderManager.setTip(orderId, tip)
                .subscribe(this::reloadCart,
                        this::onOrderError);
    }

    /**
     * The result of setTip is not read; the order is reloaded on a background thread and delivered
     * on the main thread.
     */
    void reloadCart(Object o) {
        orderManager.loadOrder(orderId)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onOrderSynced, this::onOrderError);
    }

    void onOrderSynced(OrderDto order) {
        // The reloaded order is merged before the views redraw, so they show the new tip.
        this.order.updateFrom(order);
        view.navigateToPayment();
        view.fetchGpsLocation();
        view.hideCheckout(this.order);
    }

    private void onOrderError(Throwable error) {
        view.navigateToPayment();
        view.hideError(error);
    }

    @Override
    public void updateCount(Integer partySize) {
        // Saved locally and merged, but not sent.
        order.partySize = partySize;
        OrderDto orderDto = new OrderDto(order);
        orderManager.saveOrder(orderDto);
        persistOrder(orderDto);
        view.hideCheckout(order);
    }

    @Override
    public void showTotal(BigDecimal amount) {
        // Unlike updateCount, this also calls sendOrder after the save.
        order.changeFrom = amount;
        OrderDto orderDto = new OrderDto(order);
        orderManager.saveOrder(orderDto);
        orderManager.sendOrder(orderDto);
        persistOrder(orderDto);
        view.hideCheckout(order);
    }

    /**
     * Only saved addresses inside one of the store's delivery zones are listed. The "add address"
     * entry is always appended last. The dialog shows the region's hint text only when the region
     * has one.
     */
    @Override
    public void refresh() {
        choices = new ArrayList<>();
        Integer hintRes = Application.getAppComponent().getCacheRepository().getTitleRes();
        // `addresses` is set by createOrder, so this dialog needs buildOrder to have run.
        for (AddressDto addressDto : addresses) {
            if (FormatUtils.isAddressInsideAnyZone(addressDto, order.store.deliveryZones)) {
                choices.add(new OrderListItem(FormatUtils.formatFullAddress(addressDto),
                        dialog -> selectAddress(addressDto, dialog), OrderListItem.ItemType.ADDRESS));
            }
        }
        // The extra entry opens showCancelDialog, which passes the store's delivery zones to
        // view.showDiscounts.
        choices.add(new OrderListItem(Application.getInstance().getString(R.string.add_address), this::showCancelDialog,
                OrderListItem.ItemType.ADD_ADDRESS));
        if (hintRes != null) {
            view.showValidationErrors(choices, hintRes);
        } else {
            view.hideValidationErrors(choices);
        }
    }

    void selectAddress(AddressDto addressDto, DialogInterface dialogInterface) {
        order.deliveryAddress = addressDto;
        OrderDto orderDto = new OrderDto(order);
        orderManager.saveOrder(orderDto);
        // The local choice is redrawn at once and again when the server answers. A failure is only
        // logged, and the local address stays.
        orderManager.sendOrder(orderDto)
                .subscribe(this::onOrderUpdated, CheckoutPresenter2::logError);
        view.hideCheckout(order);
    }

    void onOrderUpdated(OrderDto orderDto) {
        order.updateFrom(orderDto);
        view.hideCheckout(order);
    }

    static void logError(Throwable error) {
        Logger.logException(error);
    }

    void showCancelDialog(DialogInterface dialogInterface) {
        view.showDiscounts(order.store.deliveryZones);
    }

    @Override
    public void showRetry() {
        choices = new ArrayList<>();
        // Only the order types that getTypeForChoice allows for the store's service types are
        // offered.
        for (OrderDto.OrderType type : OrderDto.OrderType.getTypeForChoice(order.store.serviceTypes)) {
            choices.add(new OrderListItem(Application.getInstance().getString(type.nameRes),
                    dialog -> selectOrderType(type, dialog)));
        }
        view.hideValidationErrors(choices);
    }

    void selectOrderType(OrderDto.OrderType choice, DialogInterface dialog) {
        // Switching type drops the delivery address. Picking the same type keeps it, but still
        // invalidates and resends the order.
        if (!order.orderType.equals(choice)) {
            order.deliveryAddress = null;
        }
        orderManager.invalidateOrder(orderId);
        order.orderType = choice;
        // Run again because the new type may be DELIVERY. Example: TAKE_OUT to DELIVERY with a
        // past time and showFutureMenu off clears both the address and the time.
        clearPastDelivery(order);
        OrderDto orderDto = new OrderDto(order);

        orderManager.saveOrder(orderDto);
        orderManager.sendOrder(orderDto).subscribe(this::onOrderSent, this::onOrderTypeError);
        view.hideCheckout(order);
    }

    void onOrderSent(OrderDto orderDto) {
        order.updateFrom(orderDto);
        view.hideCheckout(order);
    }

    private void onOrderTypeError(Throwable error) {
        view.hideError(error);
        // On failure the type is restored from the repository's cached order; the address cleared
        // above is not restored.
        order.orderType = orderManager.getCachedOrder(orderId).orderType;
        view.hideCheckout(order);
    }

    @Override
    public void showSuccess() {
        List<PaymentOption> choices = new ArrayList<>();
        // Each enabled type is added in the store's order. MOBILE adds a plain option and then one
        // option per valid saved card, unless the processor disables mobile payment. Other types
        // carry no processor type. Example: CASH and MOBILE enabled with one valid card out of two
        // gives three options. The list is local and does not replace the `choices` field.
        for (PaymentTypeSetting paymentTypeSetting : order.store.supportedPaymentTypes) {
            if (paymentTypeSetting.enabled) {
                if (paymentTypeSetting.paymentType == OrderDto.PaymentType.MOBILE) {
                    if (!order.store.getPaymentProcessor().settings.mobilePaymentDisabled) {
                        choices.add(new PaymentOption(paymentTypeSetting.paymentType, order.store.paymentProcessorType));
                        if (paymentCards != null) {
                            for (PaymentInstrumentInfo paymentInfo : paymentCards) {
                                if (paymentInfo.isValid()) {
                                    choices.add(new PaymentOption(
                                            paymentTypeSetting.paymentType,
                                            order.store.paymentProcessorType,
                                            paymentInfo));
                                }
                            }
                        }
                    }
                } else {
                    choices.add(new PaymentOption(paymentTypeSetting.paymentType, null));
                }
            }
        }
        view.showPayments(choices);
    }

    @Override
    public void addPayment(PaymentOption payment) {
        final OrderDto orderDto;
        // Without a loaded checkout, the repository copy is changed instead and no redraw happens;
        // save, send and the location fetch run in both cases.
        if (order != null) {
            order.paymentInstrument = payment;
            orderDto = new OrderDto(order);
            view.hideCheckout(order);
        } else {
            orderDto = orderManager.getOrder(orderId);
            orderDto.paymentInstrument = payment;
        }
        orderManager.saveOrder(orderDto);
        orderManager.sendOrder(orderDto);
        view.fetchGpsLocation();
    }

    @Override
    public void removePayment(PaymentOption payment) {
        // Steps: fetch the store and set it as order.store, remove the card named by customTitle,
        // then reload the store and its cards to rebuild the payment list.
        view.navigateBack();
        Application.getAppComponent().getStoreService().getStore(accountId)
                .flatMap(store -> loadPaymentForStore(payment, store))
                .flatMap(response -> loadStoreSession((ApiResponse) response))
                .subscribe(options -> showPayments((List) options), error -> onOrderError((Throwable) error));
    }

    Observable loadPaymentForStore(PaymentOption paymentTypeOption, Store store) {
        // Replaces the checkout's store with the freshly fetched one before the card is removed.
        order.store = store;
        return store.getPaymentProcessor().removeCard(paymentTypeOption.customTitle, accountId);
    }

    Observable loadStoreSession(ApiResponse storeUid) {
        // Fetches the store and its saved cards in parallel and combines them with
        // buildPaymentOptions.
        return Observable.zip(
                Application.getAppComponent().getStoreService().getStore(accountId),
                Application.getAppComponent().getStoreService().getStore(accountId).flatMap(this::loadPaymentChoices),
                (store, cards) -> buildPaymentOptions(store, (List) cards));
    }

    Observable loadPaymentChoices(Store store) {
        return store.getPaymentProcessor().loadPaymentCards(accountId, store.paymentProcessorHash);
    }

    void showPayments(List<PaymentOption> choices) {
        // A null list is logged as UnknownError, and navigateToPayment is not called in that case.
        if (choices != null) {
            view.showPayments(choices);
            view.navigateToPayment();
        } else {
            Logger.logException(new UnknownError());
        }
    }

    @NonNull
    List<PaymentOption> buildPaymentOptions(Store store, List<PaymentInstrumentInfo> paymentInstrumentInfos) {
        List<PaymentOption> choices = new ArrayList<>();
        for (PaymentTypeSetting paymentTypeSetting : store.supportedPaymentTypes) {
            if (paymentTypeSetting.enabled) {
                if (paymentTypeSetting.paymentType == OrderDto.PaymentType.MOBILE) {
                    if (!store.getPaymentProcessor().settings.mobilePaymentDisabled) {
                        if (!TextUtils.isEmpty(store.paymentProcessorHash)) {
                            choices.add(new PaymentOption(paymentTypeSetting.paymentType, store.paymentProcessorType));
                            if (paymentInstrumentInfos != null) {
                                for (PaymentInstrumentInfo paymentInfo : paymentInstrumentInfos) {
                                    if (paymentInfo.isValid()) {
                                        choices.add(new PaymentOption(
                                                paymentTypeSetting.paymentType,
                                                store.paymentProcessorType,
                                                paymentInfo));
                                    }
                                }
                            }
                        }
                    }
                } else {
                    choices.add(new PaymentOption(paymentTypeSetting.paymentType, null));
                }
            }
        }
        return choices;
    }

    @Override
    public void showProfileEdit(AddressDto addressDto) {
        OrderDto orderDto;
        if (order != null) {
            order.deliveryAddress = addressDto;
            // The new address is added to the list so that a later refresh can offer it, provided
            // it lies inside a zone.
            addresses.add(addressDto);
            orderDto = new OrderDto(order);
            view.hideCheckout(order);
        } else {
            orderDto = orderManager.getOrder(orderId);
            // The fallback DTO stores only the address id.
            orderDto.deliveryAddress = addressDto.addressId;
        }
        orderManager.saveOrder(orderDto);
        orderManager.sendOrder(orderDto).subscribe(this::onOrderChanged, CheckoutPresenter2::logError);
    }

    private void onOrderChanged(OrderDto orderDto) {
        this.order.updateFrom(orderDto);
        view.hideCheckout(order);
    }

    @Override
    public void showPayment() {
        // ignore
    }

    @Override
    public void showCart() {
        // ignore
    }

    @Override
    public Observable<OrderCheckout> getOrderObservable() {
        // With showFutureMenu on, the order is loaded; otherwise it is observed. Each DTO that
        // arrives is combined with the profile and store and rebuilt by buildOrder, which replaces
        // `order` each time.
        return Application.getAppComponent().getStoreService().getStore(accountId)
                .map(store -> store.showFutureMenu)
                .flatMap(this::loadOrderForMode)
                .flatMap(orderDto -> fetchPaymentCheck((OrderDto) orderDto));
    }

    Observable loadOrderForMode(Boolean items) {
        if (items) {
            return orderManager.loadOrder(orderId);
        } else {
            return orderManager.observeOrder(orderId);
        }
    }

    Observable fetchPaymentCheck(OrderDto orderDto) {
        // Waits for both the profile and the store before building the checkout.
        return Observable.zip(Application.getAppComponent().getProfileService().fetchProfile(),
                Application.getAppComponent().getStoreService().getStore(orderDto.store.storeId),
                (customer, store) -> buildOrder(orderDto, customer, store));
    }

    private OrderCheckout buildOrder(OrderDto orderDto, CustomerDto customerDto, Store store) {
        // Sets the field before returning, and createOrder also sets `addresses`, so subscribers
        // see both ready.
        order = clearPastDelivery(createOrder(orderDto, customerDto, store));
        // Card loading runs in the background; paymentCards is filled later, and errors are logged
        // and shown.
        order.store.getPaymentProcessor()
                .loadPaymentCards(store.storeId, order.store.paymentProcessorHash)
                .subscribe(this::setPaymentCards, this::onError);
        return order;
    }

    void setPaymentCards(List<PaymentInstrumentInfo> array) {
        paymentCards = array;
    }

    void onError(Throwable error) {
        Logger.logException(error);
        view.hideError(error);
    }

    @Override
    public Boolean getEnabled() {
        // Returns the mobilePaymentDisabled flag unchanged, so true means mobile payment is off.
        return order.store.getPaymentProcessor().settings.mobilePaymentDisabled;
    }

    @NonNull
    OrderCheckout createOrder(OrderDto orderDto, CustomerDto customerDto, Store store) {
        OrderCheckout order = Application.getAppComponent().getOrderService().createOrderCart(orderDto, customerDto, store);
        // Side effect: replaces `addresses` with the customer's mappable addresses.
        addresses = customerDto.getMappableAddresses();
        return order;
    }

    @Override
    public void showSummary() {
        // ignore
    }

    @Override
    public void showAddress() {
        view.onRetry();
    }

    @Override
    public void showProfile(ContactDto contactDto) {
        // After the contact is registered, the order is submitted through refreshOrderState; the
        // response itself is not read.
        Application.getAppComponent().getProfileEdit()
                .register(contactDto).subscribe(this::reloadStore, this::onRefreshError);
    }

    void reloadStore(ApiResponse next) {
        refreshOrderState();
    }

    void onRefreshError(Throwable throwable) {
        view.hideError(throwable);
        view.onRetry();
    }

    @Override
    public void showTip() {
        view.onRetry();
    }

    @Override
    public void showDelivery() {
        view.fetchGpsLocation();
    }

    @Override
    public void showPickup() {
        // Passes true as the login flag whatever the real login state is.
        view.updateToggle(orderId, true);
    }

    @Override
    public DialogInterface.OnClickListener getDialogClickListener() {
        // One listener serves every choice dialog this presenter builds.
        return this::onItemClick;
    }

    /**
     * `which` is the tapped position in `choices`. Example: in a table dialog listing three
     * tables, which = 1 selects the second table. The dialog is dismissed whether or not an action
     * ran.
     */
    void onItemClick(DialogInterface dialog, int which) {
        if (choices != null) {
            final Action1<DialogInterface> listener = choices.get(which).getListener();
            if (listener != null) {
                listener.call(dialog);
            }
        }
        dialog.dismiss();
    }

    @Override
    public Observable<? extends OrderBase> getOrderStream() {
        // With a loaded checkout this submits it; otherwise it loads the order details and emits
        // them wrapped in an Order.
        return order != null ? loadPaymentState(order) :
                Observable.create(this::loadStoreData);
    }

    void loadStoreData(Subscriber subscriber) {
        Application.getAppComponent().getOrderFactory().fetchOrderInfo(orderId)
                .subscribe(orderDetails -> emitOrderLoaded(subscriber, orderDetails),
                        error -> emitLoadError(subscriber, error));
    }

    static void emitOrderLoaded(Subscriber subscriber, OrderDetails orderDetails) {
        subscriber.onNext(new Order(orderDetails));
        subscriber.onCompleted();
    }

    void emitLoadError(Subscriber subscriber, Throwable error) {
        // On failure null is emitted and the stream completes normally, so subscribers must handle
        // null; the error is shown through showError.
        subscriber.onNext(null);
        subscriber.onCompleted();
        showError(error);
    }

    @Override
    public void showError(Throwable throwable) {
        if (throwable instanceof PosErrorContainer) {
            // Shows a new, empty PosError rather than the one found.
            if (((PosErrorContainer) throwable).findError(PosErrorCode.CONTACT_NOT_VERIFIED) != null) {
                view.showNetworkError(new PosError());
                return;
            }
            if (order != null && ((PosErrorContainer) throwable).findError(PosErrorCode.STORE_CLOSED) != null) {
                // order.store is read here, so this branch applies only once order is
                // loaded.
                view.showStoreInfo(order.store);
                view.onRetry();
                return;
            }
        }
        view.onRetry();
        view.hideError(throwable);
    }

    @Override
    public void addPaymentWithAmount(PaymentOption payment, BigDecimal amount) {
        // A real tender with a positive amount has its payment serialized as JSON and passed on
        // through updateNote. Example: tenderId 3 with 12.50 sends the JSON; an amount of 0 or
        // tenderId 0 goes to view.addNote.
        if (payment.tenderId != 0 && !(amount.compareTo(BigDecimal.ZERO) <= 0)) {
            updateNote(GsonUtils.getGson().toJson(payment));
        } else {
            view.addNote(orderId, accountId);
        }
    }

    @Override
    public void resetState() {
        view.addNote(orderId, accountId);
    }

    @Override
    public void showOrderDetail(OrderItem orderItem) {
        // Items without modifiers are ignored; otherwise the store and the item's modifier data
        // are loaded together.
        if (orderItem.isModifiersAvailable()) {
            view.navigateBack();
            Observable.zip(Application.getAppComponent().getStoreService().getStore(accountId), MenuRepository.getInstance().loadModifier(accountId, orderItem.menuItemId), Pair::new)
                    .subscribe(pair -> onTipSubmitted(orderItem, (Pair) pair), this::onTipError);
        }
    }

    void onTipSubmitted(OrderItem orderItem, Pair response) {
        // The currency comes from the store's tenant and the menu data from the second loaded
        // value.
        view.showItemDetails(orderItem, ((Store) response.first).tenant.currency, (com.mirotra.customer.core.store.fetch.model.MenuItem2) response.second);
        view.navigateToPayment();
    }

    void onTipError(Throwable error) {
        view.hideError(error);
        view.navigateToPayment();
    }

    @Override
    public boolean isBusy() {
        // Reports busy while the order factory has no order for this id.
        return Application.getAppComponent().getOrderFactory().getOrder(orderId) == null;
    }

    @Override
    public String getCustomerName() {
        // Returns the order id.
        return orderId;
    }

    @Override
    public String getAddress() {
        // Returns the account id.
        return accountId;
    }

    @Override
    public void submitOrder(MenuItem2 menuInfo, BigDecimal weightAmount, @NonNull NamedPrice price, String tag, String id) {
        // price.name must hold an OrderItem as JSON; the fields below then overwrite it with menu
        // data.
        OrderItem orderItem = GsonUtils.getGson().fromJson(price.name, OrderItem.class);
        orderItem.orderItemId = id;
        orderItem.menuItemId = menuInfo.menuItemId;
        // A quantity of 0 is stored as 1.
        orderItem.quantity = menuInfo.quantity == 0 ? 1 : menuInfo.quantity;
        // Weighted items price by weight. Example: a promo price of 4.00 with weight 0.5 gives
        // 2.00, plus price.amount 1.00 gives a total of 3.00. totalPrice copies this total and is
        // not multiplied by quantity here.
        orderItem.localPrice = menuInfo.weightable ? menuInfo.priceWithPromo.multiply(weightAmount) : menuInfo.priceWithPromo;
        orderItem.localTotalPrice = orderItem.localPrice.add(price.amount);
        orderItem.modifiersAvailable = !menuInfo.isComplete();
        orderItem.totalPrice = orderItem.localTotalPrice;
        orderItem.name = menuInfo.name;
        if (menuInfo.weightable) {
            orderItem.weight = weightAmount;
            // Weighted item names get the tag appended after a space.
            orderItem.name += " " + tag;
        }
        if (!TextUtils.isEmpty(price.currency)) {
            orderItem.description = price.currency;
        }
        orderItem.image = menuInfo.image;

        // The item is updated through the order factory rather than orderManager, followed by a
        // location fetch.
        Application.getAppComponent().getOrderFactory().updateOrderItem(orderItem, orderId);
        view.fetchGpsLocation();
    }

    @Override
    public Observable<List<PaymentOption>> getPaymentMethods() {
        // Loads the store's cards, pairs them with a second fetch of the store and builds the list
        // with the same rules as buildPaymentOptions.
        return Application.getAppComponent().getStoreService().getStore(accountId)
                .flatMap(this::fetchPaymentCards)
                .zipWith(Application.getAppComponent().getStoreService().getStore(accountId),
                        (cards, store) -> buildChoices((List) cards, (Store) store));
    }

    Observable fetchPaymentCards(Store store) {
        return store.getPaymentProcessor().loadPaymentCards(accountId, store.paymentProcessorHash);
    }

    List buildChoices(List<PaymentInstrumentInfo> result, Store store) {
        return buildPaymentOptions(store, result);
    }
}
