/*
 * Callbacks through which order item screens report user actions to their host. They cover
 * choosing modifier groups, modifiers and items, price and quantity changes, note editing, section
 * index changes, messages and warnings, and a request for a GPS location. Modifier callbacks take
 * the fetch model's MenuItem2, while item callbacks take the cart's class of the same name.
 */
package com.mirotra.customer.core.store.orderitem.listeners;

import com.mirotra.customer.core.common.config.Currency;
import com.mirotra.customer.core.store.fetch.model.MenuCategory;
import com.mirotra.customer.core.store.fetch.model.MenuItem2;
import com.mirotra.customer.core.store.fetch.model.Store;

import java.math.BigDecimal;

import rx.functions.Action0;

public interface OrderItemListener {
    void onModifierGroupSelected(MenuCategory modifierGroup, Currency currency, String pId);

    void onModifierSelected(MenuItem2 mi, Store store);

    void onModifierPriceChanged(MenuItem2 mi, BigDecimal price, Currency currency);

    void onItemSelected(com.mirotra.customer.core.store.cart.MenuItem2 mi, Currency currency);

    void onItemPriceChanged(com.mirotra.customer.core.store.cart.MenuItem2 mi, BigDecimal price, Currency currency);

    void onNoteChanged(String itemId, String note);

    void onNoteEdit(String itemId, Action0 onFinished);

    void showMessage(String message);

    void showWarning(String message);

    void onQuantityChanged(int quantity);

    void onSectionIndexChanged(int selectedSectionIndex);

    void fetchGpsLocation();
}
