package com.mirotra.customer.core.store.menu.data;

import android.support.annotation.LayoutRes;

import com.mirotra.customer.core.R;

/**
 * Supplies the row layouts of the store menu: category tiles, the promo pager and item rows.
 */
public class StoreMenuService {
	/**
	 * Fixed layout ids, one per row kind; every call returns the same id.
	 */
	@LayoutRes
	public int getCategoryLayout() {
		return R.layout.store_li_menu_category;
	}

	@LayoutRes
	public int getPromoPagerLayout() {
		return R.layout.store_li_menu_promos;
	}

	@LayoutRes
	public int getItemLayout() {
		return R.layout.store_li_menu_item;
	}
}
