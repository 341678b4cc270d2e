package com.mirotra.customer.core.store.adapter;

import android.view.View;

import com.mirotra.customer.core.store.menu.view.CartService;

/**
 * Passes the stored CartService, together with the click, on to
 * CategoryViewHolder.onCategoryClicked.
 */
final class ReviewClickListener implements View.OnClickListener {
	private final StoreAdapter.CategoryViewHolder type;
	private final CartService review;

	private ReviewClickListener(StoreAdapter.CategoryViewHolder type, CartService review) {
		this.type = type;
		this.review = review;
	}

	public static View.OnClickListener create(StoreAdapter.CategoryViewHolder type, CartService review) {
		return new ReviewClickListener(type, review);
	}

	@Override public void onClick(View v) {
		type.onCategoryClicked(review, v);
	}
}
