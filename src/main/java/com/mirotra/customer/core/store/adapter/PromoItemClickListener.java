/*
 * Per-page click listener made in PromoPagerAdapter.instantiateItem. It remembers that page's
 * promo and passes it, with the clicked view, to the adapter's onPromoClick, which adds the
 * tenant.
 */
package com.mirotra.customer.core.store.adapter;

import android.view.View;

import com.mirotra.customer.core.promo.remote.dto.PromoData;

final class PromoItemClickListener implements View.OnClickListener {
	private final PromoPagerAdapter adapter;
	private final PromoData promo;

	private PromoItemClickListener(PromoPagerAdapter adapter, PromoData promo) {
		this.adapter = adapter;
		this.promo = promo;
	}

	public static View.OnClickListener create(PromoPagerAdapter adapter, PromoData promo) {
		return new PromoItemClickListener(adapter, promo);
	}

	@Override
	public void onClick(View v) {
		adapter.onPromoClick(promo, v);
	}
}
