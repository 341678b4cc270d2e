/*
 * Hosts the cart and order screens as child fragments in one holder layout and acts as the order
 * view for a presenter that Dagger injects. On a first view creation with no children, it shows
 * loading and subscribes to the activity's current store. StoreSelectedAction passes the store to
 * reloadOrder, which builds the component that sets orderPresenter, and ErrorHandlerAction sends
 * failures to showError2. The ids are saved so that onCreate can rebuild the component after
 * recreation. Callbacks push child fragments, open screens through Navigator, or forward to the
 * order details child.
 */
package com.mirotra.customer.core.order.details;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mirotra.customer.core.base.activity.BaseActivity;
import com.mirotra.customer.core.base.activity.DrawerActivity;
import com.mirotra.customer.core.base.activity.StoreSource;
import com.mirotra.customer.core.base.fragments.NavigationFragment;
import com.mirotra.customer.core.common.RequestCodes;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.application.di.ApplicationComponent;
import com.mirotra.customer.core.common.config.Currency;
import com.mirotra.customer.core.common.config.DrawerItem;
import com.mirotra.customer.core.common.format.Dialogs;
import com.mirotra.customer.core.common.format.LoadingStateController;
import com.mirotra.customer.core.common.format.Logger;
import com.mirotra.customer.core.common.format.Navigator;
import com.mirotra.customer.core.common.misc.DialogButton;
import com.mirotra.customer.core.common.misc.OrderListItem;
import com.mirotra.customer.core.common.network.ApiClient;
import com.mirotra.customer.core.common.network.errors.PosError;
import com.mirotra.customer.core.common.network.json.GsonUtils;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.order.checkout.OrderCheckout;
import com.mirotra.customer.core.order.checkout.OrderDetails;
import com.mirotra.customer.core.order.dto.OrderDto;
import com.mirotra.customer.core.order.dto.OrderItem;
import com.mirotra.customer.core.order.dialogs.ActionChooserDialog;
import com.mirotra.customer.core.order.injection.OrderComponent;
import com.mirotra.customer.core.order.injection.component.DaggerOrderActivityComponent;
import com.mirotra.customer.core.order.injection.component.OrderActivityComponent;
import com.mirotra.customer.core.order.injection.module.OrderModule;
import com.mirotra.customer.core.order.injection.view.OrderView;
import com.mirotra.customer.core.payment.model.PaymentOption;
import com.mirotra.customer.core.payment.ui.PaymentInstrumentFragment;
import com.mirotra.customer.core.payment.ui.PaymentInstrumentFragment.InstrumentListener;
import com.mirotra.customer.core.store.cart.NamedPrice;
import com.mirotra.customer.core.store.fetch.model.DeliveryArea;
import com.mirotra.customer.core.store.fetch.model.MenuItem2;
import com.mirotra.customer.core.store.fetch.model.Store;
import com.mirotra.customer.core.store.ui.ModifiersFragment;
import com.mirotra.customer.core.store.ui.ModifiersFragment.ModifiersListener;
import com.mirotra.customer.core.store.ui.ShoppingCartFragment;
import com.mirotra.customer.core.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Bootstrap cart fragment
 */
public class CartRepository extends NavigationFragment implements OrderComponent,
        OrderView, InstrumentListener, ModifiersListener {

    /**
     * Tag that findOrderFragment uses to look up the details child; onRetry uses the same literal
     * as both fragment tag and back stack name.
     */
    public static final String TAG = "OrderFragment";

    /**
     * Saved only when non-empty. onCreate restores the order whenever the store id comes back.
     */
    private static final String KEY_ORDER_ID = "order_id";

    /**
     * Whether this key is present decides whether onCreate rebuilds the component.
     */
    private static final String KEY_STORE_ID = "store_id";

    /**
     * Replaced on every initComponent call, so it always belongs to the latest order and store
     * ids.
     */
    OrderActivityComponent cartComponent;

    /**
     * Set only through cartComponent.injectOrderData in initComponent and null before that, so
     * getOrder, onModifiersChosen, onActivityResult and the payment listener methods need
     * initComponent to have run first.
     */
    com.mirotra.customer.core.order.callbacks2.OrderView orderPresenter;

    private Toolbar toolbar;

    /**
     * An empty string stands for no existing order for the store.
     */
    private String orderId;

    private String storeId;

    TextView errorLabel;

    /**
     * Passes the holder layout through the arguments bundle under the key layoutIdArg instead of
     * inflating it here.
     */
    public static CartRepository newInstance() {
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.order_f_fragments_holder);
        CartRepository fragment = new CartRepository();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * On recreation the component is rebuilt when the store id was saved, with an empty order id
     * if none was saved. Otherwise orderPresenter stays unset until reloadOrder runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            orderId = savedInstanceState.getString(KEY_ORDER_ID, "");
            storeId = savedInstanceState.getString(KEY_STORE_ID);

            if (!TextUtils.isEmpty(storeId)) {
                initComponent(Application.getAppComponent(), orderId, storeId);
            }
        }
    }

    @Override
    protected void onViewReady(View view) {
        // toolbar is used by onViewCreated, and errorLabel is used by showError and showError2.
        toolbar = (Toolbar) findViewById2(R.id.app_toolbar);
        errorLabel = (TextView) findViewById2(R.id.error_label);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Rebuilt on each view creation so that it points at the current view's loading, content
        // (the child holder), error and checkout loading views.
        viewStateController = new LoadingStateController.LoadingStateBuilder()
                .loadingView(view.findViewById(R.id.holder_loadingUi))
                .contentView(view.findViewById(R.id.fragmentHolder))
                .errorView(view.findViewById(R.id.holder_errorUi))
                .checkoutView(view.findViewById(R.id.order_checkoutLoadingUi))
                .inAnimation(R.anim.new_fade_in)
                .outAnimation(R.anim.new_fade_out)
                .build();

        ((MainActivity) getActivity()).setToolbarWithHomeState(toolbar, true);
        getActivity().setTitle(R.string.shopping_cart);

        // Children that are already present mean the stack survived recreation, so the store is
        // not fetched again. The list is checked both for null and for emptiness.
        if (getChildFragmentManager().getFragments() != null && !getChildFragmentManager().getFragments().isEmpty()) {
            Fragment f = currentChild();
            // Enable up navigation for edits, but not for the root cart
            if (!(f instanceof ShoppingCartFragment)) {
                ((MainActivity) getActivity()).enableUpNavigation();
            }
        } else {
            // If the host is not a StoreSource, nothing is loaded. On success the emitted store
            // goes to reloadOrder; on error the Throwable goes to showError2.
            if (getActivity() instanceof StoreSource) {
                // Bootstrap if correct activity
                viewStateController.showLoading();
                ((StoreSource) getActivity()).showCurrentStore()
                        .subscribe(StoreSelectedAction.create(this), ErrorHandlerAction.create(this));
            }
        }
    }

    /**
     * Returns early when hasView() is false, so a store emitted after the view is gone changes
     * nothing.
     */
    void reloadOrder(Store store) {
        if (!hasView()) {
            return;
        }
        OrderDto orderDto = Application.getAppComponent().getOrderFactory().findOrderByStore(store.storeId);
        // A missing order and an order with a null id both become an empty string. For example,
        // with no stored order for the store, orderId is "" and the component is built with that
        // empty id.
        orderId = orderDto == null || orderDto.orderId == null ? "" : orderDto.orderId;
        storeId = store.storeId;

        // This must run before hideProgress, because it is what sets orderPresenter.
        initComponent(Application.getAppComponent(), orderId, store.storeId);

        orderPresenter.hideProgress();
    }
    /**
     * Error path for the store subscription: unlike showError, it also logs the exception before
     * switching to the error view and showing the built message.
     */
    void showError2(Throwable e) {
        Logger.logException(e);
        viewStateController.showError();
        errorLabel.setText(ApiClient.buildErrorMessage(e, this).getMessage());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Empty ids are not written. onCreate restores a missing order id as empty, as
        // reloadOrder sets it.
        if (!TextUtils.isEmpty(orderId)) {
            outState.putString(KEY_ORDER_ID, orderId);
        }
        if (!TextUtils.isEmpty(storeId)) {
            outState.putString(KEY_STORE_ID, storeId);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds a new component on the application component, with an OrderModule carrying this
     * fragment, both ids and false, then injects this fragment. That injection replaces
     * orderPresenter, and the previous component is dropped.
     */
    private void initComponent(ApplicationComponent appComponent, String orderId, String storeId) {
        cartComponent = DaggerOrderActivityComponent
                .builder()
                .applicationComponent(appComponent)
                .orderActivityModule(new OrderModule(this, orderId, storeId, false))
                .build()
        ;
        cartComponent.injectOrderData(this);
    }

    // OrderComponent impl

    @Override
    public com.mirotra.customer.core.order.callbacks2.OrderView getOrder() {
        // Returns null until initComponent has run.
        return orderPresenter;
    }

    // Order interface impl

    @Override
    public void updateToggle(String storeId, boolean fromLogin) {
        // The two branches differ only in the boolean passed. The new child replaces whatever
        // fragmentHolder holds, under the MENU drawer tag.
        Fragment fragment = fromLogin
                ? ShoppingCartFragment.newInstance(storeId, true)
                : ShoppingCartFragment.newInstance(storeId, false);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // commitAllowingStateLoss lets the replace go through even after state has been saved, at
        // the cost that the change may be missing after a restore.
        transaction
                .replace(R.id.fragmentHolder, fragment, DrawerItem.MENU.tag)
                .commitAllowingStateLoss();
        // Content is shown right after the cart child is committed, which ends the loading shown
        // during bootstrap.
        viewStateController.showContent();
    }

    @Override
    public void reloadStores() {
        OrderDetailsFragment fragment = findOrderFragment();
        if (fragment != null) {
            fragment.showFeedbackDialog();
        }
    }

    @Override
    public void showEmptyState() {
        // An empty cart leaves this screen for the main screen.
        Navigator.openMain(getActivity());
    }

    @Override
    public void addPayment(PaymentOption option) {
        addFragment(CheckoutFragment.newInstance(option));
    }

    @Override
    public void showCheckout(OrderCheckout order) {
        OrderDetailsFragment fragment = findOrderFragment();
        if (fragment != null) {
            fragment.onOrderUpdated(order);
        }
        // This check is independent of the details check above, so the details child and a
        // checkout child on top can both receive the same order.
        Fragment f2 = currentChild();
        if (f2 instanceof CheckoutFragment) {
            CheckoutFragment checkout = (CheckoutFragment) currentChild();
            checkout.onReceiptChanged(order);
        }
    }

    @Override
    public void addNote(String message, String title) {
        Navigator.showOrderNotification(getActivity(), message, title, null);
    }

    @Override
    public void showSuccess() {
        OrderDetailsFragment fragment = findOrderFragment();
        if (fragment != null) {
            fragment.showHistoryButton();
        }
    }

    @Override
    public void showStatusMessage(String message, boolean isPayment) {
        pushFragment(OrderNotesFragment.newInstance(message, isPayment));
    }

    @Override
    public void showCount(Integer partySize) {
        PartySizeFragment fragment = PartySizeFragment.newInstance(partySize);
        pushFragment(fragment);
    }

    @Override
    public void showAmount(BigDecimal payment) {
        pushFragment(ChangeFromFragment.newInstance(payment));
    }

    @Override
    public void showOrderInfo(OrderDto orderDto) {
        DeliveryTimeFragment fragment = DeliveryTimeFragment.newInstance(orderDto);
        pushFragment(fragment);
    }

    @Override
    public void hideCount(Integer activeDeals) {
        pushFragment(PointsFragment.newInstance(activeDeals));
    }

    @Override
    public void showPayments(List<PaymentOption> paymentOptions) {
        PaymentInstrumentFragment fragment = PaymentInstrumentFragment.newInstance();
        pushFragment(fragment);
    }

    @Override
    public void showDialog(String title, String message) {
        Navigator.openStoreInfo(getActivity(), title, message);
    }

    @Override
    public void fetchGpsLocation() {
        getActivity().onBackPressed();
    }

    @Override
    public void updateField(String orderId, String restaurantId) {
        Navigator.openFeedback(getActivity(), orderId, restaurantId);
    }

    @Override
    public void showConfirmation(String rewards, String deliveryMessage, String orderId) {
        // The notification and the activity call are made while the activity is still live, and
        // finish then closes the host activity.
        Navigator.showPaymentNotification(getActivity(), rewards, deliveryMessage, orderId);
        ((MainActivity) getActivity()).fetchGpsLocation();
        getActivity().finish();
    }

    @Override
    public void showCart(OrderDetails orderDetails) {
        OrderDetailsFragment fragment = findOrderFragment();
        if (fragment != null) {
            fragment.onOrderStatusLoaded(orderDetails);
        }
    }

    @Override
    public void showUnavailableItems(List<String> unavailableItems, Store store) {

        // When the fixed-text dialog is dismissed, MenuDismissListener calls showMenuAfterDismiss,
        // which opens the menu.
        Dialogs.showMessageDialogWithDismiss(getContext(), getString(R.string.items_unavailable_title),
                getString(R.string.items_unavailable_details),
                MenuDismissListener.create(this)
        );
    }

    // Callback for resulting dialog
    void showMenuAfterDismiss(DialogInterface dialog) {
        // The cast requires the host to be a DrawerActivity.
        DrawerActivity activity = (DrawerActivity) getActivity();
        activity.navigateTo(DrawerItem.MENU, false);
    }

    @Override
    public void showError(Throwable e) {
        // Same display as showError2, but without logging.
        viewStateController.showError();
        errorLabel.setText(ApiClient.buildErrorMessage(e, this).getMessage());
    }

    @Override
    public void hideError(Throwable e) {
        Dialog dialog = ApiClient.createErrorDialogIfActive(e, this);
        // Calls the inherited showDialog(Dialog) overload, not this class's two-string showDialog,
        // which opens store info.
        showDialog(dialog);
    }

    @Override
    public void navigateBack() {
        // Both navigateBack and navigateToPayment only switch the loading or content state; no
        // fragment changes.
        viewStateController.showLoading();
    }

    @Override
    public void navigateToPayment() {
        viewStateController.showContent();
    }

    /**
     * There are four cases. With no child, a new details fragment is added. With another child on
     * top and no details in the stack, a details fragment slides in. With details lower in the
     * stack, the stack pops back to it. With details on top, it reloads. Content is shown in every
     * case.
     */
    @Override
    public void onRetry() {
        Fragment f = currentChild();
        if (f == null) {
            f = OrderDetailsFragment.newInstance();
            replaceFragmentInContainer(f, "OrderFragment", false);
        } else if (!(f instanceof OrderDetailsFragment)) {
            OrderDetailsFragment orderDetailsFragment = findOrderFragment();
            if (orderDetailsFragment == null) {
                f = OrderDetailsFragment.newInstance();
                replaceFragmentSlide(f, "OrderFragment");
            } else {
                // Flag 0 pops every entry above the one named OrderFragment and keeps that entry,
                // unlike POP_BACK_STACK_INCLUSIVE.
                getChildFragmentManager().popBackStack("OrderFragment", 0);
            }
        } else {
            ((OrderDetailsFragment) f).loadOrder();
        }
        viewStateController.showContent();
    }

    @Override
    public void showNetworkError(PosError response) {
        OrderDetailsFragment fragment = findOrderFragment();
        if (fragment != null) {
            fragment.showVerifyDialog();
        }
    }

    @Override
    public void showStoreInfo(Store store) {
        // The title uses the type name as it is and the details use it lowercased with the default
        // locale. For example, a name "Shop" appears as "Shop" in the title and as "shop" in the
        // details.
        final String storeType = getString(store.type.getNameRes());
        Dialog dialog = Dialogs.showMessageDialog(getContext(),
                getString(R.string.store_with_type_closed_title, storeType),
                getString(R.string.store_with_type_closed_details, storeType.toLowerCase()));
        showDialog(dialog);
    }

    @Override
    public void hideValidationErrors(List<OrderListItem> validationMessages) {
        ActionChooserDialog chooser = ActionChooserDialog.newInstance(validationMessages);
        // The chooser is shown on the host's fragment manager under the tag ChooserDialog and is
        // then passed to showDialogFragment.
        chooser.show(getFragmentManager(), "ChooserDialog");
        showDialogFragment(chooser);
    }

    @Override
    public void showValidationErrors(List<OrderListItem> validationMessages, @StringRes int cancelResId) {
        // Same as hideValidationErrors, except that the chooser is also given a string resource
        // for its cancel action.
        ActionChooserDialog chooser = ActionChooserDialog.newInstance(validationMessages, cancelResId);
        chooser.show(getFragmentManager(), "ChooserDialog");
        showDialogFragment(chooser);
    }

    @Override
    public void showDiscounts(List<DeliveryArea> address) {
        // The cast requires the host to be a BaseActivity.
        BaseActivity activity = (BaseActivity) getActivity();
        Navigator.openAddAddress(activity, address);

    }

    @Override
    public void hideCart(OrderDetails order) {
        OrderDetailsFragment fragment = findOrderFragment();
        if (fragment != null) {
            fragment.onOrderStatusUpdated(order);
        }
    }

    @Override
    public void hideCheckout(OrderCheckout order) {
        OrderDetailsFragment fragment = findOrderFragment();
        if (fragment != null) {
            fragment.onOrderUpdated(order);
        }
    }


    @Override
    public void showItemDetails(OrderItem orderItem, Currency currency, MenuItem2 item) {
        // The menu item is serialized to JSON with the shared Gson. The chosen modifiers come back
        // through onModifiersChosen.
        Fragment fragment = ModifiersFragment.newInstance(GsonUtils.getGson().toJson(item), currency,
                orderItem.weight, orderItem);
        replaceFragmentFade(fragment, "ModifiersFragment");
    }

    private OrderDetailsFragment findOrderFragment() {
        // Yields null when showResponse(TAG) returns null or a fragment of another type, so every
        // caller that checks for null simply does nothing in that case.
        return showResponse(TAG) instanceof OrderDetailsFragment
                ? (OrderDetailsFragment) showResponse(TAG) : null;
    }

    // PaymentInstrumentFragment listener
    @Override
    public rx.Observable<List<PaymentOption>> loadInstruments() {
        // Payment listener calls go to the injected presenter, so they depend on initComponent
        // having run.
        return getOrder().getPaymentMethods();
    }

    @Override
    public void selectInstrument(PaymentOption option) {
        getOrder().addPayment(option);
    }

    @Override
    public void removeInstrument(PaymentOption option) {
        // Nothing is removed yet. The single dialog button's RemoveCardAction calls removeCard
        // with this option only when that button is picked.
        List<DialogButton> buttons = new ArrayList<>();
        String removeTitle = getString(R.string.remove_card);
        DialogButton removeButton = new DialogButton(removeTitle,
                RemoveCardAction.create(this, option)
        );
        buttons.add(removeButton);

        Dialog dialog = Dialogs.showSelectionDialog(buttons, getContext());
        showDialog(dialog);
    }

    void removeCard(PaymentOption option, DialogInterface dialog) {
        // Reached from RemoveCardAction once the remove button in the selection dialog is chosen.
        getOrder().removePayment(option);
    }

    // ModifiersFragment listener
    @Override
    public void onModifiersChosen(com.mirotra.customer.core.store.cart.MenuItem2 item, BigDecimal amount, NamedPrice price, @Nullable String notes, String itemId) {
        // The ModifiersFragment result is passed straight to the presenter.
        orderPresenter.submitOrder(item, amount, price, notes, itemId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful sign-in refreshes the cart. Canceled results are ignored.
        if (requestCode == RequestCodes.AUTH && resultCode == Activity.RESULT_OK) {
            orderPresenter.showPickup();
        }
        // The add-address screen is started by the activity, so its result reaches the order
        // details child only through here.
        OrderDetailsFragment fragment = findOrderFragment();
        if (requestCode == RequestCodes.ADD_ADDRESS && fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
