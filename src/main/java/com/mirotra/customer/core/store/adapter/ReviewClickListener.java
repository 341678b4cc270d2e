/*
 * Holds a CategoryViewHolder in the field named type and a CartService in the field named review,
 * both fixed at creation; each click hands that CartService and the clicked view to
 * onCategoryClick.
 */
package com.mirotra.customer.core.store.adapter;

import android.view.View;

import com.mirotra.customer.core.store.orderitem.presenter.CartService;

/**
 * Passes the stored CartService, together with the click, on to
 * CategoryViewHolder.onCategoryClick.
 */
final class ReviewClickListener implements View.OnClickListener {
	private final StorePromoAdapter.CategoryViewHolder type;
	private final CartService review;

	private ReviewClickListener(StorePromoAdapter.CategoryViewHolder type, CartService review) {
		this.type = type;
		this.review = review;
	}

	public static View.OnClickListener create(StorePromoAdapter.CategoryViewHolder type, CartService review) {
		return new ReviewClickListener(type, review);
	}

	@Override public void onClick(View v) {
		type.onCategoryClick(review, v);
	}
}
