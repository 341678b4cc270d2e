/*
 * Screen contract driven by the checkout presenter layer. It has show methods for the order, its
 * items, the profile, totals, the store and each checkout section, along with loading and error
 * states and getters for the customer name and address. It also exposes streams of payment methods
 * and orders, and lets callers add payment options with or without an amount, remove them, or
 * submit an order.
 */
package com.mirotra.customer.core.order.callbacks2;

import android.content.DialogInterface;
import android.support.annotation.NonNull;

import com.mirotra.customer.core.order.dto.OrderDto;
import com.mirotra.customer.core.order.dto.OrderItem;
import com.mirotra.customer.core.order.checkout.OrderBase;
import com.mirotra.customer.core.payment.model.PaymentOption;
import com.mirotra.customer.core.profile.dto.AddressDto;
import com.mirotra.customer.core.profile.dto.ContactDto;
import com.mirotra.customer.core.store.fetch.model.Store;
import com.mirotra.customer.core.store.cart.MenuItem2;
import com.mirotra.customer.core.store.cart.NamedPrice;

import java.math.BigDecimal;
import java.util.List;

public interface OrderView {

    void showOrder(OrderDto orderDto);

    void showOrderDetail(OrderItem item);

    void showProfile(ContactDto contact);

    void showTotal(BigDecimal total);

    void showCount(Integer count);

    void showProfileEdit(AddressDto address);

    void showEmpty();

    void showStore(Store store);

    void showMessage(String text);

    void hideProgress();

    void showLoading();

    void hideLoading();

    void clearOrder();

    String getCustomerName();

    String getAddress();

    void showSummary();

    void showAddress();

    void showTip();

    void showDelivery();

    void showPickup();

    void showDiscount();

    void showNotes();

    void showTerms();

    void showPayment();

    void showCart();

    void updateCount(Integer count);

    void showError(Throwable error);

    void showSuccess();

    void showRetry();

    /**
     * The listener handles dialog clicks, which is the same OnClickListener shape that
     * DialogClickHandler implements.
     */
    DialogInterface.OnClickListener getDialogClickListener();

    void showConfirm();

    /**
     * Each emission carries a whole list of PaymentOption, not a single option.
     */
    rx.Observable<List<PaymentOption>> getPaymentMethods();

    /**
     * Both stream getters return an Observable of a subtype of OrderBase, so callers can read them only as
     * OrderBase.
     */
    rx.Observable<? extends OrderBase> getOrderStream();

    rx.Observable<? extends OrderBase> getOrderObservable();

    /**
     * This returns a boxed Boolean, so it may be null and a caller that unboxes it has to check
     * first; isBusy returns a primitive instead.
     */
    Boolean getEnabled();

    void addPayment(PaymentOption methodOption);

    void removePayment(PaymentOption methodOption);

    void refresh();

    void resetState();

    void submitOrder(MenuItem2 item, BigDecimal amount, @NonNull NamedPrice price,
                     final String email, String auth);

    void addPaymentWithAmount(PaymentOption option, BigDecimal amount);

    void finishScreen();

    boolean isBusy();

}
