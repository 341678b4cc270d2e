/*
 * Hosts the order screen and acts as the presenter's view. inject builds a Dagger component from
 * the intent extras and fills orderPresenter. orderPresenter is used in onCreate right after
 * super.onCreate, so injection must have happened by then. Each view callback reacts in one of
 * three ways: it pushes or replaces a fragment in the container, forwards data to the details
 * fragment tagged "OrderFragment", or navigates to another screen. A LoadingStateController
 * switches between the loading, content, error and checkout views. Payment-instrument and modifier
 * callbacks from child fragments are passed straight back to the presenter.
 */
package com.mirotra.customer.core.order.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.TextView;

import com.mirotra.customer.core.common.RequestCodes;
import com.mirotra.customer.core.common.application.di.ApplicationComponent;
import com.mirotra.customer.core.common.config.Currency;
import com.mirotra.customer.core.common.format.Dialogs;
import com.mirotra.customer.core.common.format.LoadingStateController;
import com.mirotra.customer.core.common.format.Logger;
import com.mirotra.customer.core.common.format.Navigator;
import com.mirotra.customer.core.common.misc.DialogButton;
import com.mirotra.customer.core.common.misc.ErrorMessage;
import com.mirotra.customer.core.common.misc.OrderListItem;
import com.mirotra.customer.core.common.network.ApiClient;
import com.mirotra.customer.core.common.network.errors.PosError;
import com.mirotra.customer.core.common.network.json.GsonUtils;
import com.mirotra.customer.core.order.base.BaseOrderActivity;
import com.mirotra.customer.core.order.checkout.OrderCheckout;
import com.mirotra.customer.core.order.checkout.OrderDetails;
import com.mirotra.customer.core.order.details.ChangeFromFragment;
import com.mirotra.customer.core.order.details.CheckoutFragment;
import com.mirotra.customer.core.order.details.DeliveryTimeFragment;
import com.mirotra.customer.core.order.details.OrderDetailsFragment;
import com.mirotra.customer.core.order.details.OrderNotesFragment;
import com.mirotra.customer.core.order.details.PartySizeFragment;
import com.mirotra.customer.core.order.details.PointsFragment;
import com.mirotra.customer.core.order.dialogs.ActionChooserDialog;
import com.mirotra.customer.core.order.injection.OrderComponent;
import com.mirotra.customer.core.order.injection.component.DaggerOrderActivityComponent;
import com.mirotra.customer.core.order.injection.component.OrderActivityComponent;
import com.mirotra.customer.core.order.injection.module.OrderModule;
import com.mirotra.customer.core.order.injection.view.OrderView;
import com.mirotra.customer.core.order.dto.OrderDto;
import com.mirotra.customer.core.order.dto.OrderItem;
import com.mirotra.customer.core.payment.model.PaymentOption;
import com.mirotra.customer.core.payment.ui.PaymentInstrumentFragment;
import com.mirotra.customer.core.store.cart.MenuItem2;
import com.mirotra.customer.core.store.cart.NamedPrice;
import com.mirotra.customer.core.store.fetch.model.DeliveryArea;
import com.mirotra.customer.core.store.fetch.model.Store;
import com.mirotra.customer.core.store.ui.ModifiersFragment;
import com.mirotra.customer.core.store.ui.ShoppingCartFragment;
import com.mirotra.customer.core.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends BaseOrderActivity implements OrderComponent, OrderView,
    PaymentInstrumentFragment.InstrumentListener,
    ModifiersFragment.ModifiersListener {

  /**
   * Filled by orderComponent.injectOrderActivity. Its type is the callbacks2 OrderView, which is
   * not the imported OrderView interface that this class implements.
   */
  com.mirotra.customer.core.order.callbacks2.OrderView orderPresenter;

  /**
   * Created in onCreate. navigateBack, navigateToPayment, updateToggle, showError and onRetry all
   * depend on it, so it stays null when onCreate returns early.
   */
  private LoadingStateController stateSwitcher;
  private TextView errorLabel;
  /**
   * Held as a field so the component built in inject stays reachable for the activity's lifetime.
   */
  private OrderActivityComponent orderComponent;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Stops when the activity is already finishing, so no views are wired and the presenter is not
    // called.
    if (isFinishing()) {
      return;
    }

    // Binds each loading state to its view. showLoading, showContent and showError then switch
    // between them using the fade-in and fade-out animations.
    stateSwitcher = new LoadingStateController.LoadingStateBuilder()
        .loadingView(findViewById(R.id.loading_ui))
        .contentView(findViewById(R.id.order_fragmentContainer))
        .errorView(findViewById(R.id.error_ui))
        .checkoutView(findViewById(R.id.order_checkoutLoadingUi))
        .inAnimation(R.anim.new_fade_in).outAnimation(R.anim.new_fade_out).build();
    errorLabel = (TextView) findViewById(R.id.error_label);

    // only when no fragment has been restored
    if (getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) == null
        && getSupportFragmentManager().findFragmentById(R.id.checkoutFragmentContainer) == null) {
      // Runs the presenter's hideProgress only when both the main and the checkout containers are
      // empty; restored fragments are left as they are.
      orderPresenter.hideProgress();
    }
  }

  @Override
  protected void inject(ApplicationComponent appComponent) {

    // With no extras there is no order to open. The missing data is logged as an exception, the
    // main screen opens, and this activity finishes before a component is built, so orderPresenter
    // stays unset.
    Bundle extras = getIntent().getExtras();

    if (extras == null) {
      Logger.logException(new NullPointerException());
      Navigator.openMain(this);
      finish();
      return;
    }

    String orderId = extras.getString("order_id");
    String storeId = extras.getString("store_id");

    // getInt returns 0 when "orderStatus" is absent, so a missing status also counts as a new
    // order.
    boolean isNewOrder = extras.getInt("orderStatus") == 0;

    // The module gets this activity as its view, plus the order id, store id and new-order flag.
    // injectOrderActivity then injects orderPresenter.
    orderComponent = DaggerOrderActivityComponent.builder()
        .applicationComponent(appComponent)
        .orderActivityModule(new OrderModule(this, orderId, storeId, isNewOrder))
        .build();

    orderComponent.injectOrderActivity(this);
  }

  @Override
  protected Fragment loadStores() {
    // Supplies no initial fragment; the content is placed later by onRetry and the other view
    // callbacks.
    return null;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Passes the result on to the details fragment when one is registered under "OrderFragment";
    // when there is none, it goes no further.
    OrderDetailsFragment fragment = getOrderFragment();
    if (fragment != null) {
      fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.order_a;
  }

  @Override
  public void showStatusMessage(String message, boolean pick) {
    // Like the other push callbacks, this skips the fragment transaction when the presenter calls
    // back after the activity has been destroyed.
    if (!isDestroyed()) {
      hasView();
      addFragmentHidingCurrent(OrderNotesFragment.newInstance(message, pick));
    }
  }

  @Override
  public void showCount(Integer count) {
    if (!isDestroyed()) {
      addFragmentHidingCurrent(PartySizeFragment.newInstance(count));
    }
  }

  @Override
  public void showAmount(BigDecimal amount) {
    if (!isDestroyed()) {
      addFragmentHidingCurrent(ChangeFromFragment.newInstance(amount));
    }
  }

  @Override
  public void showOrderInfo(OrderDto info) {
    if (!isDestroyed()) {
      addFragmentHidingCurrent(DeliveryTimeFragment.newInstance(info));
    }
  }

  /**
   * Forwards the checkout to the details fragment, just as showCheckout does, but leaves an open
   * CheckoutFragment untouched.
   */
  @Override
  public void hideCheckout(OrderCheckout order) {
    OrderDetailsFragment detailsFragment = getOrderFragment();
    if (detailsFragment != null) {
      detailsFragment.onOrderUpdated(order);
    }
  }

  /**
   * Pushes a PointsFragment for the count, whereas showCount pushes the party-size fragment.
   */
  @Override
  public void hideCount(Integer count) {
    if (!isDestroyed()) {
      addFragmentHidingCurrent(PointsFragment.newInstance(count));
    }
  }

  @Override
  public void showPayments(List<PaymentOption> instruments) {
    // When the payment list is already on top, its instruments are refreshed in place; otherwise a
    // new PaymentInstrumentFragment is pushed over the current one.
    if (getCurrentFragment() instanceof PaymentInstrumentFragment) {
      ((PaymentInstrumentFragment) getCurrentFragment()).setInstruments(instruments);
    } else {
      addFragmentHidingCurrent(PaymentInstrumentFragment.newInstance());
    }
  }

  @Override
  public com.mirotra.customer.core.order.callbacks2.OrderView getOrder() {
    return orderPresenter;
  }

  @Override
  public void onBackPressed() {
    // While the presenter is busy and the cart is not on top, back does not leave this screen. It
    // shows an order notification built from getCustomerName and getAddress instead.
    if (orderPresenter.isBusy() && !(getCurrentFragment() instanceof ShoppingCartFragment)) {
      String orderId = orderPresenter.getCustomerName();
      String storeName = orderPresenter.getAddress();
      Navigator.showOrderNotification(this, orderId, storeName, null);
    } else {
      // Normal back handling runs first, for example popping a pushed detail fragment, and then
      // navigateToPayment brings the content view back.
      super.onBackPressed();
      navigateToPayment();
    }
  }

  @Override
  public void showDialog(String title, String message) {
    Navigator.openStoreInfo(this, title, message);
  }

  @Override
  public void fetchGpsLocation() {
    goBack();
  }

  @Override
  public void updateField(String field, String error) {
    Navigator.openFeedback(this, field, error);
  }

  @Override
  public void showConfirmation(String token, String card, String price) {
    // finish follows the notification so that back does not return to the paid order.
    Navigator.showPaymentNotification(this, token, card, price);
    finish();
  }

  @Override
  public void updateToggle(String deliveryMethod, boolean reset) {
    if (!isDestroyed()) {
      // Replaces the container content with a cart fragment for the delivery method, then leaves
      // the loading or error view for the content.
      replaceFragmentFading(ShoppingCartFragment.newInstance(deliveryMethod, reset), false);
      stateSwitcher.showContent();
    }
  }

  @Override
  public void reloadStores() {
    OrderDetailsFragment detailsFragment = getOrderFragment();
    if (detailsFragment != null) {
      detailsFragment.showFeedbackDialog();
    }
  }

  @Override
  public void showEmptyState() {
    Navigator.openAuth(this);
  }

  @Override
  public void addPayment(PaymentOption instrument) {
    addFragmentWithFade(CheckoutFragment.newInstance(instrument));
  }

  @Override
  public void hideCart(OrderDetails details) {
    OrderDetailsFragment detailsFragment = getOrderFragment();
    if (detailsFragment != null) {
      detailsFragment.onOrderStatusUpdated(details);
    }
  }

  @Override
  public void addNote(String text, String address) {
    Navigator.showOrderNotification(this, text, address, null);
  }

  @Override
  public void showSuccess() {
    OrderDetailsFragment detailsFragment = getOrderFragment();
    if (detailsFragment != null) {
      detailsFragment.showHistoryButton();
    }
  }

  @Override
  public void showCheckout(OrderCheckout checkout) {
    // The details fragment and, when it is on top, the checkout fragment both receive the same
    // checkout, so the summary and the receipt stay in step.
    OrderDetailsFragment detailsFragment = getOrderFragment();
    if (detailsFragment != null) {
      detailsFragment.onOrderUpdated(checkout);
    }
    if (getCurrentFragment() instanceof CheckoutFragment) {
      ((CheckoutFragment) getCurrentFragment()).onReceiptChanged(checkout);
    }
  }

  @Override
  public void showCart(OrderDetails order) {
    OrderDetailsFragment detailsFragment = getOrderFragment();
    if (detailsFragment != null) {
      detailsFragment.onOrderStatusLoaded(order);
    }
  }

  @Override
  public void showStoreInfo(Store store) {
    if (!isDestroyed()) {
      // The store type's localized name fills both strings; the details text uses it lowercased,
      // so a type shown as "Restaurant" appears as "restaurant".
      String storeType = getString(store.type.getNameRes());
      String title = getString(R.string.store_with_type_closed_title, storeType);
      String content = getString(R.string.store_with_type_closed_details, storeType.toLowerCase());
      showDialog(Dialogs.showMessageDialog(this, title, content));
    }
  }

  @Override
  public void showNetworkError(PosError error) {
    if (!isDestroyed()) {
      // The error itself is not displayed; the details fragment is asked to show its verify
      // dialog, and nothing happens if that fragment is absent.
      OrderDetailsFragment detailsFragment = getOrderFragment();
      if (detailsFragment != null) {
        detailsFragment.showVerifyDialog();
      }
    }
  }

  @Override
  public void showItemDetails(OrderItem orderItem, Currency storeCurrency, com.mirotra.customer.core.store.fetch.model.MenuItem2 menuItem) {
    String item = GsonUtils.getGson().toJson(menuItem);
    Fragment addItemFragment = ModifiersFragment.newInstance(item, storeCurrency, orderItem.weight, orderItem);
    replaceFragment(getSupportFragmentManager(), addItemFragment, R.id.fragmentContainer, true);
  }

  @Override
  public void showError(Throwable t) {
    // Replaces the whole content with the error view and its message, unlike hideError, which
    // keeps the content and shows a dialog built from the throwable.
    stateSwitcher.showError();
    ErrorMessage errorMessage = ApiClient.buildErrorMessage(t, this);
    errorLabel.setText(errorMessage.getMessage());
  }

  @Override
  public void hideError(Throwable t) {
    showDialog(ApiClient.createErrorDialogForContext(t, this));
  }

  @Override
  public void hideValidationErrors(List<OrderListItem> items) {
    // The chooser is shown under the tag "ChooserDialog" and also handed to showDialog. The
    // overload below adds a message resource.
    ActionChooserDialog alertDialog = ActionChooserDialog
        .newInstance(items);
    alertDialog.show(getSupportFragmentManager(), "ChooserDialog");
    showDialog(alertDialog);
  }

  @Override
  public void showValidationErrors(List<OrderListItem> items, @StringRes int messageId) {
    ActionChooserDialog alertDialog = ActionChooserDialog
        .newInstance(items, messageId);
    alertDialog.show(getSupportFragmentManager(), "ChooserDialog");
    showDialog(alertDialog);
  }

  @Override
  public void showDiscounts(List<DeliveryArea> areas) {
    Navigator.openAddAddress(this, areas);
  }

  @Override
  public void navigateBack() {
    // Only switches to the loading view; no navigation takes place here.
    stateSwitcher.showLoading();
  }

  @Override
  public void navigateToPayment() {
    stateSwitcher.showContent();
  }

  @Override
  public void onRetry() {
    if (!isDestroyed()) {
      Bundle intent = getIntent().getExtras();
      String title = getString(R.string.orderDetailsTitle);
      // For example, orderStatus 0 with order_number 42 gives the numbered title, while a missing
      // number (default -1) or any other status gives the plain title.
      boolean isNewCart = intent.getInt("orderStatus") == 0;

      long orderNum = intent.getLong("order_number", -1);
      setTitle(isNewCart && orderNum != -1 ? getString(R.string.order_details_with_number, orderNum) : title);

      // There are three cases. With an empty container, a tagged details fragment is added. When
      // another fragment is on top, the back stack is popped to "OrderFragment" with flags 0, or a
      // details fragment is created if none exists. When details is already on top, it only
      // reloads.
      if (getCurrentFragment() == null) {
        replaceFragmentWithTagFading(OrderDetailsFragment.newInstance(), "OrderFragment", false);
      } else if (!(getCurrentFragment() instanceof OrderDetailsFragment)) {
        if (getOrderFragment() == null) {
          replaceFragmentWithTag(OrderDetailsFragment.newInstance(), "OrderFragment");
        } else {
          getSupportFragmentManager().popBackStack("OrderFragment", 0);
        }
      } else {
        ((OrderDetailsFragment) getCurrentFragment()).loadOrder();
      }
      stateSwitcher.showContent();
    }
  }

  @Override
  public void showUnavailableItems(List<String> availableNames, Store store) {
    // Dismissing this dialog opens the store's menu and closes the order screen through
    // openStoreMenuAfterClosed.
    Dialogs.showMessageDialogWithDismiss(this,
        getString(R.string.items_unavailable_title),
        getString(R.string.items_unavailable_details),
        dialog -> openStoreMenuAfterClosed(store, dialog));
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Reacts only to a successful sign-in (started by showEmptyState), which shows the cart again
    // as signed in. Other request codes are ignored apart from the super call.
    if (requestCode == RequestCodes.AUTH && resultCode == RESULT_OK) {
      orderPresenter.showPickup();
    }
  }

  @Override
  public boolean isPasscodeEnabled() {
    Fragment currentFragment = getCurrentFragment();
    // The passcode is required only when some fragment other than the cart is on top; with no
    // fragment at all it is not required.
    return !(currentFragment instanceof ShoppingCartFragment) && currentFragment != null;
  }


  @Override
  public void onModifiersChosen(MenuItem2 menuItem,
      BigDecimal quantity, NamedPrice price,
      @Nullable String additionalComments, String intermediateHashKey) {
    // Receives the cart MenuItem2 type, which is not the fetch-model MenuItem2 passed to
    // showItemDetails, and hands the choice to the presenter's submitOrder.
    orderPresenter.submitOrder(menuItem, quantity, price, additionalComments,
        intermediateHashKey);
  }

  /**
   * Reached from the single "remove card" button built in removeInstrument, and asks the presenter
   * to remove the instrument.
   */
  private void confirmRemoveCard(PaymentOption instrumentToRemove, DialogInterface dialog) {
    getOrder().removePayment(instrumentToRemove);
  }

  @Override
  public void selectInstrument(PaymentOption instrument) {
    getOrder().addPayment(instrument);
  }

  @Override
  public void removeInstrument(PaymentOption instrument) {
    // Only instruments with a custom title can be removed. For others the call does nothing; for
    // these a one-button selection dialog leads to confirmRemoveCard.
    if (!TextUtils.isEmpty(instrument.customTitle)) {
      List<DialogButton> buttons = new ArrayList<>();
      buttons.add(new DialogButton(getString(R.string.remove_card), o -> confirmRemoveCard(instrument, (DialogInterface) o)));
      showDialog(Dialogs.showSelectionDialog(buttons, this));
    }
  }

  @Override
  public rx.Observable<List<PaymentOption>> loadInstruments() {
    // The payment list fragment gets its instruments from the presenter's getPaymentMethods
    // observable.
    return getOrder().getPaymentMethods();
  }

  private OrderDetailsFragment getOrderFragment() {
    // Yields the result of showResponse("OrderFragment") only when it is an OrderDetailsFragment,
    // otherwise null, which is why every caller checks for null.
    return showResponse("OrderFragment") instanceof OrderDetailsFragment
        ? (OrderDetailsFragment) showResponse("OrderFragment") : null;
  }

  private void openStoreMenuAfterClosed(Store store, DialogInterface dialog) {
    // Opens the menu for store.storeId and finishes here, so back from the menu does not return to
    // the unavailable order.
    Navigator.openStoreMenu(this, store.storeId, 0);
    finish();
  }
}
