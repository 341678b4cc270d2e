/*
 * Row model for an order list: text, an optional subtitle, an rx action that receives a
 * DialogInterface, and an ItemType whose layoutRes selects the row's layout resource.
 */
package com.mirotra.customer.core.common.misc;

import android.content.DialogInterface;
import android.support.annotation.LayoutRes;

import com.mirotra.customer.core.R;

public class OrderListItem {
    private final String message;
    /**
     * transient keeps the action out of Java serialization and, by default, out of Gson output.
     */
    private final transient rx.functions.Action1<DialogInterface> listener;
    private ItemType type;
    private String subtitle;

    private int index;

    /**
     * This form defaults the type to SIMPLE; the other takes the type explicitly.
     */
    public OrderListItem(String message, rx.functions.Action1<DialogInterface> listener) {
        this.message = message;
        this.listener = listener;
        this.type = ItemType.SIMPLE;
    }

    public OrderListItem(String message, rx.functions.Action1<DialogInterface> listener, ItemType type) {
        this.message = message;
        this.listener = listener;
        this.type = type;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public rx.functions.Action1<DialogInterface> getListener() {
        return listener;
    }

    public String getMessage() {
        return message;
    }

    public ItemType getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Each constant carries its layout resource id; SIMPLE reuses the simple payment-instrument
     * layout.
     */
    public enum ItemType{
        SIMPLE (R.layout.order_li_payment_instrument_simple),
        ADDRESS (R.layout.order_li_address),
        ADD_ADDRESS (R.layout.order_li_add_address),
        HINT (R.layout.order_li_hint),
        PAYMENT_INSTRUMENT (R.layout.order_li_payment_instrument)
        ;
        public final int layoutRes;

        ItemType(@LayoutRes int layoutRes) {
            this.layoutRes = layoutRes;
        }
    }
}
