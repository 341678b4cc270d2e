/*
 * Click listener for the loader row's retry button. A click calls the holder's onRetryClicked,
 * which invokes the adapter's load-more callback.
 */
package com.mirotra.customer.core.store.adapter;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {

    private final StoreListAdapter.LoaderViewHolder holder;

    /**
     * The constructor is private, so instances come only from create.
     */
    private RetryClickListener(StoreListAdapter.LoaderViewHolder holder) {
        this.holder = holder;
    }

    public static View.OnClickListener create(StoreListAdapter.LoaderViewHolder holder) {
        return new RetryClickListener(holder);
    }

    @Override
    public void onClick(View v) {
        holder.onRetryClicked(v);
    }
}
