/*
 * Forwards each touch on a promo pager to PromoViewHolder.onPagerTouch; its boolean result goes
 * back to Android, where true marks the event as consumed.
 */
package com.mirotra.customer.core.store.adapter;

import android.view.MotionEvent;
import android.view.View;

final class ReviewTouchListener implements View.OnTouchListener {
	private final StorePromoAdapter.PromoViewHolder target;

	private ReviewTouchListener(StorePromoAdapter.PromoViewHolder target) {
		this.target = target;
	}

	public static View.OnTouchListener create(StorePromoAdapter.PromoViewHolder target) {
		return new ReviewTouchListener(target);
	}

	@Override public boolean onTouch(View v, MotionEvent event) {
		return target.onPagerTouch(v, event);
	}
}
