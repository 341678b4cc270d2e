/*
 * Display contract that OrderModule passes to CheckoutPresenter and CheckoutPresenter2 as their
 * view. It groups calls that show and hide the order, cart, checkout, count, errors and validation
 * results. Other calls update form fields, toggles, notes, amounts and payments, or trigger
 * navigation and reloads. getString lets a caller resolve a string resource with format arguments
 * through the view.
 */
package com.mirotra.customer.core.order.injection.view;

import android.support.annotation.StringRes;

import com.mirotra.customer.core.common.config.Currency;
import com.mirotra.customer.core.common.misc.OrderListItem;
import com.mirotra.customer.core.common.network.errors.PosError;
import com.mirotra.customer.core.order.checkout.OrderCheckout;
import com.mirotra.customer.core.order.checkout.OrderDetails;
import com.mirotra.customer.core.order.dto.OrderDto;
import com.mirotra.customer.core.order.dto.OrderItem;
import com.mirotra.customer.core.payment.model.PaymentOption;
import com.mirotra.customer.core.store.fetch.model.DeliveryArea;
import com.mirotra.customer.core.store.fetch.model.MenuItem2;
import com.mirotra.customer.core.store.fetch.model.Store;

import java.math.BigDecimal;
import java.util.List;

public interface OrderView {
    void navigateBack();

    void showOrderInfo(OrderDto orderDto);

    void showItemDetails(OrderItem selectedItem, Currency currency, MenuItem2 item);

    void showCart(OrderDetails orderDetails);

    /**
     * Hide methods take the same kind of value as their show counterpart, such as the last
     * OrderDetails or the count.
     */
    void hideCart(OrderDetails lastOrderDetails);

    void showCheckout(OrderCheckout orderCheckout);

    void hideCheckout(OrderCheckout orderCheckout);

    void showSuccess();

    void showStoreInfo(Store store);

    void showCount(Integer count);

    void hideCount(Integer count);

    void showStatusMessage(String text, boolean success);

    void showDialog(String title, String message);

    void showConfirmation(String text, String message, String positiveButtonText);

    void showError(Throwable error);

    void showNetworkError(PosError posError);

    void hideError(Throwable error);

    void updateField(String key, String value);

    void updateToggle(String key, boolean active);

    void showAmount(BigDecimal totalPrice);

    void showPayments(List<PaymentOption> paymentOptions);

    void addPayment(PaymentOption paymentOption);

    void showValidationErrors(List<OrderListItem> list, @StringRes int errorResId);

    void hideValidationErrors(List<OrderListItem> list);

    void showUnavailableItems(List<String> unavailableItems, Store store);

    void navigateToPayment();

    void onRetry();

    /**
     * Takes a resource id plus varargs format arguments, which may be empty when the resource
     * needs no substitution.
     */
    String getString(int errorResId, Object... args);

    void showEmptyState();

    void reloadStores();

    void addNote(String key, String value);

    void showDiscounts(List<DeliveryArea> items);

    void fetchGpsLocation();
}
