/*
 * Drawer activity whose toolbar home (Up) item acts as the back button; all other menu items go to
 * the superclass.
 */
package com.mirotra.customer.core.base.activity;

import android.view.MenuItem;

public abstract class DrawerOptionsActivity extends DrawerActivity {

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}


}
