/*
 * Pairs a store id with a date in final fields and exposes the id as the binding id, so the pair
 * can be matched to that store.
 */
package com.mirotra.customer.core.store.data;

import com.mirotra.customer.core.payment.web.BindingIdHolder;

import java.util.Date;

public class StoreTimestamp implements BindingIdHolder {

    public final String storeId;
    public final Date date;

    public StoreTimestamp(String storeId, Date date) {
        this.storeId = storeId;
        this.date = date;
    }

    @Override
    public String getBindingId() {
        return storeId;
    }
}
