/*
 * Gives the layout resource used to inflate one promo list item.
 */
package com.mirotra.customer.core.promo.layout;

import android.support.annotation.LayoutRes;

import com.mirotra.customer.core.R;

public class PromoLayoutProvider {
	@LayoutRes
	public int getLayoutRes() {
		return R.layout.promo_li;
	}
}
