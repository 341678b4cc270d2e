package com.mirotra.customer.core.history.layout;

import android.support.annotation.LayoutRes;

import com.mirotra.customer.core.R;

/**
 * Supplies the row layout used for order history items.
 */
public class HistoryOrderLayout {
	@LayoutRes
	public int getLayoutRes() {
		return R.layout.history_li_order;
	}
}
