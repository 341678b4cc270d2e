/*
 * Base activity that wires a navigation drawer, a toolbar and fragment swapping for the screens
 * that extend it. setupToolbar either builds the drawer through setupDrawer when an app toolbar
 * exists, or keeps an existing drawer layout locked closed. The drawer list is rebuilt from the
 * shared static showHomeAsUp flag on resume, after a drawer-refresh result, and on each
 * setupDrawer call. Drawer selections go through navigateTo, which skips the section already
 * shown. It then swaps fragments here when in MainActivity, or hands off to Navigator otherwise.
 * Showing the passcode locks the drawer closed until the pin view is restored.
 */
package com.mirotra.customer.core.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mirotra.customer.core.browse.StoreListHolderFragment;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.RequestCodes;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.config.DrawerItem;
import com.mirotra.customer.core.common.format.AppLockManager;
import com.mirotra.customer.core.common.format.Dialogs;
import com.mirotra.customer.core.common.format.Navigator;
import com.mirotra.customer.core.common.format.ThemeAttributes;
import com.mirotra.customer.core.common.navdrawer.NavDrawerAdapter;
import com.mirotra.customer.core.fullscreen.HideToolbarFragment;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.pincode.PinView;
import com.mirotra.customer.core.store.ui.StoreFragment;
import com.mirotra.customer.core.R;

public abstract class DrawerActivity extends BaseActivity {

	protected RecyclerView drawerList;
	protected ActionBarDrawerToggle drawerToggle;
	protected NavDrawerAdapter drawerAdapter;

	protected Toolbar toolbar2;
	/**
	 * Static, so a value set through setToolbarWithHomeState is shared by every instance of this
	 * class and its subclasses, and it outlives any single activity.
	 */
	private static boolean showHomeAsUp;
	private DrawerLayout drawerLayout;
	protected FrameLayout drawerContainer;
	/**
	 * When false, replaceFragment drops the exit and pop-exit animations; the enter animations
	 * still fade in.
	 */
	protected boolean useFadeAnimation = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		onResume2();
		super.onCreate(savedInstanceState);
		// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect; the
		// color is taken from the theme's colorPrimaryDark.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(ThemeAttributes.getThemeColor(this, android.support.design.
																								 R.attr.colorPrimaryDark));
		}

		passcodeContainer = (ViewGroup) findViewById(R.id.nav_passcodeContainer);
	}

	@Override
	protected void setupToolbar() {
		toolbar2 = (Toolbar) findViewById(R.id.app_toolbar);
		// Without an app toolbar no drawer toggle is built, so an existing drawer layout can only
		// stay locked closed.
		if (toolbar2 != null) {
			setSupportActionBar(toolbar2);
			setupDrawer(toolbar2, showHomeAsUp);
		} else {
			View dLayout = findViewById(R.id.drawer_layout);
			if (dLayout != null) {
				 drawerLayout = (DrawerLayout) dLayout;
				setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			}
		}

		((ImageView) findViewById(R.id.logoPowered)).setImageResource(Application.getAppComponent().
				getCacheRepository().getPoweredByLogoRes());
	}

	// Hook run before super.onCreate; subclasses may override.
	public void onResume2() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the items on every resume so that changes made elsewhere show on return; does
		// nothing until setupDrawer has created the adapter.
		refreshDrawerAdapter();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == RequestCodes.REQUEST_DRAWER_REFRESH && resultCode == Activity.RESULT_OK)
			refreshDrawerAdapter();

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Precondition: setSupportActionBar must already have run, because the support action bar is
	 * dereferenced here. When drawer_layout is present, the layout must also contain
	 * left_drawer_layout, left_drawer and legal_information.
	 */
	protected void setupDrawer(Toolbar toolbar, boolean showHomeAsUp) {
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		if (drawerLayout != null) {
			drawerContainer = (FrameLayout) findViewById(R.id.left_drawer_layout);
			drawerList = (RecyclerView) findViewById(R.id.left_drawer);

			View legalInformation = findViewById(R.id.legal_information);
			legalInformation.setOnClickListener(v -> openLegalInformation(v));

			drawerAdapter = new NavDrawerAdapter(this);
			drawerList.setAdapter(drawerAdapter);

			drawerList.setLayoutManager(new LinearLayoutManager(this));
			refreshDrawerAdapter();

			drawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
													 drawerLayout, /* DrawerLayout object */
													 toolbar, /* nav drawer icon to replace 'Up' caret*/
													 R.string.drawer_open, /* "open drawer" description */
													 R.string.drawer_close /* "close drawer" description */) {

				@Override
				public void onDrawerStateChanged(int newState) {
					// Fires on every drag, settle and idle transition, so the current
					// BaseFragment's showStoreInfo may be called several times per open or close.
					final Fragment fragment = getCurrentFragment();
					if (fragment != null && fragment instanceof BaseFragment)
						((BaseFragment) fragment).showStoreInfo();
				}
			};
			drawerLayout.setDrawerListener(drawerToggle);
			// Only MainActivity shows the drawer indicator. Elsewhere the toggle shows the Up
			// arrow, and its click goes through onNavigationClick to onBackPressed.
			drawerToggle.setDrawerIndicatorEnabled(isMainActivity());

			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			drawerToggle.setToolbarNavigationClickListener(v -> onNavigationClick(v));

			setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
			// syncState matches the indicator to the drawer's current open or closed state;
			// onPostCreate repeats it after state is restored.
			drawerToggle.syncState();
		}
	}

	private void openLegalInformation(View v) {
		Navigator.openLegalInformation(this);
	}

	private void onNavigationClick(View v) {
		onBackPressed();
	}


	protected void refreshDrawerAdapter() {
		if (drawerAdapter != null)
			drawerAdapter.rebuildItems(showHomeAsUp);
	}

	public void setDrawerLockMode(int mode) {
		if (drawerLayout != null) {
			drawerLayout.setDrawerLockMode(mode);
		}
	}

	private boolean isMainActivity() {
		return this instanceof MainActivity;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.main_a;
	}

	/**
	 * Closes the drawer, then navigates only when the item differs from what is shown; with no
	 * current fragment, nothing else happens. For the fragment tagged DrawerItem.MENU.tag, which
	 * must be a StoreFragment for the cast, the check uses its current child's tag instead.
	 * Example: the current tag equals item.tag, so the call only closes the drawer.
	 */
	public void navigateTo(DrawerItem item, boolean delay) {
		drawerLayout.closeDrawer(drawerContainer);
		final Fragment fragment = getCurrentFragment();
		if (fragment != null) {
			if (fragment.getTag() != null && fragment.getTag().equals(DrawerItem.MENU.tag)
					&& ((StoreFragment) fragment).currentChild() != null) {
				String t = ((StoreFragment) fragment).currentChild().getTag();
				if (t == null || !item.tag.equals(t))
					navigateDelayed(item, delay);

			} else if (fragment.getTag() == null || !fragment.getTag().equals(item.tag)) {
				navigateDelayed(item, delay);
			}
		}

	}

	/**
	 * With delay, showCart runs 300 ms later on the calling thread's looper; otherwise it runs at
	 * once, right after the drawer started closing.
	 */
	private void navigateDelayed(final DrawerItem item, boolean delay) {

		final Runnable r = () -> showCart(item);
		if (delay)
			new Handler().postDelayed(r, 300);
		else
			r.run();

	}

	/**
	 * In MainActivity, the fragment in fragmentHolder is removed first. The item's fragment is
	 * then created through optionsFragment and shown under item.tag. Other activities open the
	 * section through Navigator instead.
	 */
	private void showCart(final DrawerItem item) {
		if (isMainActivity()) {
			Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentHolder);
			if (fragment != null) {
				// clear so it does not show
				getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
			}

			replaceFragmentWithTagFading(item.optionsFragment.call(), item.tag, true);
		} else {
			Navigator.openMainSection(this, item);
		}
	}

	/**
	 * Closes the drawer and, 300 ms later, calls reloadStores, which shows the logout dialog.
	 */
	public void navigateToDefaultDelayed() {
		drawerLayout.closeDrawer(drawerContainer);
		Runnable r = () -> reloadStores();
		new Handler().postDelayed(r, 300);
	}

	private void reloadStores() {
		showDialog(Dialogs.showLogoutDialog(this));
	}



	/**
	 * The fragment's simple class name serves as both its tag and its back-stack name.
	 * commitAllowingStateLoss lets the swap commit even after the activity state was saved.
	 */
	protected void replaceFragment(FragmentManager fragmentManager, Fragment fragment, int viewId, boolean backstack) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.
				setCustomAnimations(R.anim.fade_in, useFadeAnimation ? (R.anim.fade_out) : 0, R.anim.fade_in, !useFadeAnimation ? 0 :
						(R.anim.fade_out));
		transaction.
				replace(viewId, fragment, fragment.getClass().getSimpleName());

		if(backstack){
			transaction.addToBackStack(fragment.getClass().getSimpleName());
			transaction.commitAllowingStateLoss();
		} else {
			transaction.commitAllowingStateLoss();
		}
	}

	public void setToolbar(Toolbar toolbar) {
		setSupportActionBar(toolbar);
		setupDrawer(toolbar, showHomeAsUp);
	}

	/**
	 * Changes the static flag for all instances before rebuilding the drawer, so later
	 * refreshDrawerAdapter calls use homeAsUp.
	 */
	public void setToolbarWithHomeState(Toolbar toolbar, boolean homeAsUp) {
		setSupportActionBar(toolbar);
		showHomeAsUp = homeAsUp;
		setupDrawer(toolbar, showHomeAsUp);
	}

	@Override
	public void onBackPressed() {
		// While AppLockManager.locked is set, back sends the task to the background instead of
		// navigating. Otherwise an open drawer is closed first, and a HideToolbarFragment is
		// replaced by the store list fragment rather than popped.
		if (!AppLockManager.locked) {
			if (drawerLayout != null && drawerContainer != null && drawerLayout.isDrawerOpen(drawerContainer))
				drawerLayout.closeDrawer(drawerContainer);
			else if (getCurrentFragment() instanceof HideToolbarFragment) {
				Fragment f = StoreListHolderFragment.reloadStores();
				replaceFragmentFading(f, true);
			}
			else
				super.onBackPressed();
		} else
			moveTaskToBack(true);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (drawerToggle != null)
			drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (drawerToggle != null)
			drawerToggle.syncState();
	}

	@Override
	public void addToolbarButton(View view){
		// The lookup is lazy because this can run before setupToolbar. toolbarArea is cleared each
		// time, so it holds only the last added view, pinned top-right.
		if(toolbar2 == null)
			toolbar2 = (Toolbar) findViewById(R.id.app_toolbar);

		ViewGroup toolbarArea = (ViewGroup) toolbar2.findViewById(R.id.toolbarArea);
		toolbarArea.removeAllViews();
		toolbarArea.setLayoutParams(new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.RIGHT));

		toolbarArea.addView(view);
	}

	/**
	 * Needs toolbar2 to have been set by setupToolbar or addToolbarButton; it empties toolbarArea.
	 */
	public void hasView(){
		ViewGroup toolbarArea = (ViewGroup) toolbar2.findViewById(R.id.toolbarArea);
		toolbarArea.removeAllViews();

	}

	@Override
	public void showPasscode() {
		super.showPasscode();
		// The drawer stays locked closed while the passcode shows; restorePasscodeView unlocks it
		// again.
		setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
	}

	@Override
	protected void restorePasscodeView(PinView pinView, int position) {
		super.restorePasscodeView(pinView, position);
		setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
	}

}
