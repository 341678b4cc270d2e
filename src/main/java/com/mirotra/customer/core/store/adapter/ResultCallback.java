/*
 * An Action1 that shows each Image it receives on the item holder through showPhoto; any other
 * argument type fails the cast.
 */
package com.mirotra.customer.core.store.adapter;

import com.mirotra.customer.core.store.fetch.model.Image;

final class ResultCallback implements rx.functions.Action1 {
    private final ItemAdapter.ItemHolder holder;

    private ResultCallback(ItemAdapter.ItemHolder itemHolder) {
        this.holder = itemHolder;
    }

    public static rx.functions.Action1 create(ItemAdapter.ItemHolder itemHolder) {
        return new ResultCallback(itemHolder);
    }

    @Override
    public void call(Object obj) {
        this.holder.showPhoto((Image) obj);
    }
}
