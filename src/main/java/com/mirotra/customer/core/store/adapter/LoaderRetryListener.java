/*
 * Forwards a click on the loader row's retry button to LoaderHolder.onRetryClicked, which runs the
 * review adapter's presenter action.
 */
package com.mirotra.customer.core.store.adapter;

import android.view.View;

final class LoaderRetryListener implements View.OnClickListener {
	private final ReviewAdapter.LoaderHolder holder;

	private LoaderRetryListener(ReviewAdapter.LoaderHolder holder) {
		this.holder = holder;
	}

	public static View.OnClickListener create(ReviewAdapter.LoaderHolder holder) {
		return new LoaderRetryListener(holder);
	}

	@Override public void onClick(View v) {
		holder.onRetryClicked(v);
	}
}
