/*
 * Keeps the customer's orders in SharedPreferences through the SharedPrefsCache base class, under
 * the "orders" key. addOrUpdate takes one of three paths. An order already known by its binding id
 * is replaced. An order for a store that already has one takes that order's place through
 * replaceOrder. Any other order is added.
 */
package com.mirotra.customer.core.order.callbacks;

import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.mirotra.customer.core.common.cache.SharedPrefsCache;
import com.mirotra.customer.core.common.format.Logger;
import com.mirotra.customer.core.common.network.json.GsonUtils;
import com.mirotra.customer.core.order.dto.OrderDto;

import java.lang.reflect.Type;
import java.util.List;

public class OrderCache extends SharedPrefsCache<OrderDto> {

    /**
     * Gson needs the full generic type to rebuild a List<OrderDto>, and an anonymous TypeToken
     * keeps it past erasure.
     */
    private static final Type orderListType = (new TypeToken<List<OrderDto>>() {
    }).getType();

    public OrderCache() {
        super("orders", 2, OrderDto.class, orderListType);
    }

    /**
     * Linear scan of the cached items that returns the first order whose store id matches, or
     * null.
     */
    private OrderDto findOrderByStore(String storeId) {
        for (OrderDto order : getItems()) if (order.store.storeId.equals(storeId)) return order;
        return null;
    }

    private void replaceOrder(OrderDto order) {
        OrderDto existing = findOrderByStore(order.store.storeId);
        if (existing == null) {
            Logger.logError("order not found");
            throw new NullPointerException("Order with store id " + order.store.storeId + " not " +
                    "found for update");
        }

        // The old entry is dropped and the new one appended, so the replaced order moves to the
        // end of the list. The whole list is then written back as one JSON string with an
        // asynchronous apply.
        List<OrderDto> items = getItems();
        items.remove(existing);
        items.add(order);

        SharedPreferences.Editor editor = getEditor();
        editor.putString(storageKey, GsonUtils.getGson().toJson(items));
        editor.apply();
    }

    @Override
    public void addOrUpdate(OrderDto order) {
        if (order == null) {
            Logger.logException(new NullPointerException("Attempt to persist null order"));
            return;
        }

        if (findById(order.getBindingId()) != null) {
            replace(order);
        } else if (findOrderByStore(order.store.storeId) != null) {
            replaceOrder(order);
        } else {
            add(order);
        }
    }
}
