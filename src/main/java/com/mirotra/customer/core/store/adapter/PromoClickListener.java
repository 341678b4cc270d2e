/*
 * Binds one promo and one Tenant to a PromoCategoryViewHolder when it is created; a click passes
 * both, with the clicked view, to onPromoClick, so the row acts on the promo it was created for.
 */
package com.mirotra.customer.core.store.adapter;

import android.view.View;

import com.mirotra.customer.core.promo.remote.dto.PromoData;
import com.mirotra.customer.core.store.fetch.model.Tenant;

final class PromoClickListener implements View.OnClickListener {
	private final StorePromoAdapter.PromoCategoryViewHolder holder;
	private final PromoData promo;
	private final Tenant user;

	private PromoClickListener(StorePromoAdapter.PromoCategoryViewHolder holder, PromoData promo, Tenant user) {
		this.holder = holder;
		this.promo = promo;
		this.user = user;
	}

	public static View.OnClickListener create(StorePromoAdapter.PromoCategoryViewHolder holder, PromoData promo, Tenant user) {
		return new PromoClickListener(holder, promo, user);
	}

	@Override public void onClick(View v) {
		holder.onPromoClick(promo, user, v);
	}
}
