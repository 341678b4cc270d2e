/*
 * Click listener that passes each click and the clicked view to the table holder's onTableClick.
 * Instances come only from the static create factory.
 */
package com.mirotra.customer.core.order.adapter;

import android.view.View;

final class BannerClickListener implements View.OnClickListener {
    private final OrderAdapter.TableHolder holder;

    private BannerClickListener(OrderAdapter.TableHolder holder) {
        this.holder = holder;
    }

    public static View.OnClickListener create(OrderAdapter.TableHolder holder) {
        return new BannerClickListener(holder);
    }

    @Override
    public void onClick(View view) {
        holder.onTableClick(view);
    }
}
