/*
 * Hosts the drawer-based main screen and picks its first fragment through the injected
 * FragmentProvider. Most callback interfaces it implements are forwarded to the fragment that
 * currently fills the container, after a type check on that fragment. When the check fails,
 * methods with a result return null and void methods do nothing. The activity also remembers the
 * last store loaded by showCurrentStore in currentStore, which showStoreInfo reads. Back presses
 * unwind child back stacks first, then fall back to the default fragment or send the task to the
 * background.
 */
package com.mirotra.customer.core.main.activities;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.mirotra.customer.core.base.activity.DrawerActivity;
import com.mirotra.customer.core.base.activity.StoreSource;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.RequestCodes;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.application.di.ApplicationComponent;
import com.mirotra.customer.core.common.config.DrawerItem;
import com.mirotra.customer.core.common.format.AppLockManager;
import com.mirotra.customer.core.common.format.Navigator;
import com.mirotra.customer.core.common.network.errors.PosErrorContainer;
import com.mirotra.customer.core.common.network.json.GsonUtils;
import com.mirotra.customer.core.common.photocrop.DateTimePickerFragment;
import com.mirotra.customer.core.history.ui.HistoryRepository;
import com.mirotra.customer.core.history.errors.ErrorHandler;
import com.mirotra.customer.core.browse.StoreListHolderFragment;
import com.mirotra.customer.core.location.StoreListComponent;
import com.mirotra.customer.core.location.presenter.StoreListPresenter;
import com.mirotra.customer.core.main.errors.StoreNotFoundException;
import com.mirotra.customer.core.main.fragments.FragmentProvider;
import com.mirotra.customer.core.order.callbacks2.OrderView;
import com.mirotra.customer.core.order.details.CartRepository;
import com.mirotra.customer.core.order.injection.OrderComponent;
import com.mirotra.customer.core.payment.model.PaymentOption;
import com.mirotra.customer.core.payment.ui.PaymentInstrumentFragment;
import com.mirotra.customer.core.profile.screens.ProfileTabsFragment;
import com.mirotra.customer.core.promo.adapter.PromoAdapter;
import com.mirotra.customer.core.promo.remote.dto.PromoData;
import com.mirotra.customer.core.store.orderitem.StoreActivity;
import com.mirotra.customer.core.store.orderitem.presenter.CartService;
import com.mirotra.customer.core.store.cart.MenuItem2;
import com.mirotra.customer.core.store.cart.NamedPrice;
import com.mirotra.customer.core.store.fetch.model.Store;
import com.mirotra.customer.core.store.fetch.model.Tenant;
import com.mirotra.customer.core.store.data.StoreFilter;
import com.mirotra.customer.core.store.repository.StoreRepository;
import com.mirotra.customer.core.store.ui.ModifiersFragment;
import com.mirotra.customer.core.store.ui.StoreFragment;
import com.mirotra.customer.core.R;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import rx.Observable;

public class MainActivity extends DrawerActivity implements StoreListComponent,
        ErrorHandler.ErrorListener,
        StoreSource,
        DateTimePickerFragment.DateTimeCallback,
        OrderComponent,
        PaymentInstrumentFragment.InstrumentListener,
        PromoAdapter.OnPromoClickListener,
        ModifiersFragment.ModifiersListener,
        StoreActivity {

    /**
     * Assigned in onCreate from the app component, after injection.
     */
    StoreRepository storeRepository;
    /**
     * Set by MainActivityInjector during injectComponent; it is null until onCreate has injected
     * it.
     */
    FragmentProvider fragmentProvider;

    /**
     * Null until showCurrentStore emits a store; afterwards it decides whether
     * loadStoreForSelection refetches by id or goes through the tenant.
     */
    private Store currentStore;

    @Override
    protected Fragment loadStores() {
        return null;
    }

    @Override
    public void applyTheme() {
        final ApplicationInfo ai = getApplicationInfo();
        setTheme(ai.theme);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        injectComponent(Application.getAppComponent());
        passcodeContainer = (ViewGroup) findViewById(R.id.pin_container);
        storeRepository = Application.getAppComponent().getStoreService();

        // A value of -1 means no menu item was requested, and the provider maps it to its default
        // fragment.
        int menuId = getIntent().getIntExtra("extra_show_profile", -1);
        fragmentProvider.getFragmentForMenuId(menuId)
                .subscribe(this::replaceFragmentIfEmpty);
    }

    /**
     * The fragment may arrive asynchronously, so a destroyed activity is skipped, and
     * commitAllowingStateLoss lets the commit go through after state has been saved.
     */
    final void replaceFragmentIfEmpty(Fragment fragment) {
        if (!isDestroyed()) {
            FragmentManager fm = getSupportFragmentManager();
            if (fm.findFragmentById(R.id.fragmentContainer) == null) {
                fm.beginTransaction().replace(R.id.fragmentContainer, fragment)
                        .commitAllowingStateLoss();
            }
        }
    }

    protected void injectComponent(ApplicationComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_a_without_toolbar;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        int menuId = intent.getIntExtra("extra_show_profile", -1);
        if (menuId > -1) {
            DrawerItem item = DrawerItem.getByMenuId(menuId);
            if (item != null) {
                replaceFragmentWithTagFading(item.optionsFragment.call(), item.tag, false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        BaseFragment.hideKeyboardFromActivity(this);
        if (AppLockManager.locked) {
            moveTaskToBack(true);
        } else {
            Fragment currentFragment = getCurrentFragment();
            if (getSupportFragmentManager().getBackStackEntryCount() > 0 ||
                    (currentFragment != null && currentFragment.getChildFragmentManager().getBackStackEntryCount() > 0)) {
                if (!currentFragment.getChildFragmentManager().popBackStackImmediate()) {
                    if (isRootFragment(currentFragment)) {
                        super.onBackPressed();
                    } else {
                        showDefaultFragment();
                    }
                }
            } else {
                if (isRootFragment(currentFragment)) {
                    moveTaskToBack(true);
                } else {
                    showDefaultFragment();
                }
            }

            // Runs after every unlocked back press so the drawer indicator returns once the stacks
            // are empty.
            fetchGpsLocation();

        }
    }

    private void showDefaultFragment() {
        // The provider may emit later, for example after a network call, so the switch is not
        // immediate.
        fragmentProvider
                .getDefaultFragment()
                .subscribe(fragment -> showFragment(fragment));
    }

    final void showFragment(Fragment fragment) {
        // Emissions can arrive after the activity is destroyed; those are dropped.
        if (!isDestroyed()) {
            replaceFragmentFading(fragment, true);
            refreshDrawerAdapter();
        }
    }

    private boolean isRootFragment(Fragment currentFragment) {
        // The store list and the single-store screen count as top-level: back from them leaves the
        // activity or sends it back instead of showing the default fragment.
        return currentFragment instanceof StoreListHolderFragment ||
                currentFragment instanceof StoreFragment;
    }

    public void fetchGpsLocation() {
        // Turns the drawer indicator back on only when drawerToggle exists and both the activity
        // and the current fragment's child back stacks are empty.
        if (drawerToggle != null && getSupportFragmentManager().getBackStackEntryCount() <= 0 &&
                getCurrentFragment().getChildFragmentManager().getBackStackEntryCount() <= 0) {
            drawerToggle.setDrawerIndicatorEnabled(true);
        }
    }

    @Override
    public void restartWithError(PosErrorContainer ignored) {
        // The error contents are not used; the screen just returns to the default fragment.
        showDefaultFragment();
    }

    @Override
    public void showMessage(String orderName, String orderDate, Long orderId) {
        Navigator.openOrderWithNumber(this, orderName, orderDate, orderId);
    }

    @Override
    public void onPromoClick(PromoData promo, Tenant tenant) {
        Navigator.openPromoActivity(this, promo, tenant);
    }

    @Override
    public void onDateTimeSelected(Date date) {
        // Only a StoreFragment takes the picked date; any other current fragment drops it.
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof StoreFragment) {
            ((StoreFragment) fragment).setMenuDate(date);
        }
    }

    @Override
    public CartService getCartService() {
        // Returns null unless a StoreFragment is showing, so callers must handle null.
        final Fragment fragment = getCurrentFragment();
        return fragment instanceof StoreFragment ? ((StoreFragment) fragment).getCartService() : null;
    }

    @Override
    public OrderView getOrder() {
        // getCurrentFragment is called twice, and the cast relies on it returning the same
        // fragment both times.
        return getCurrentFragment() instanceof OrderComponent ? ((OrderComponent) getCurrentFragment()).getOrder() : null;
    }

    @Override
    public StoreListPresenter getPresenter() {
        return getCurrentFragment() instanceof StoreListComponent ? ((StoreListComponent) getCurrentFragment()).getPresenter() : null;
    }

    @Override
    public Observable<List<PaymentOption>> loadInstruments() {
        Fragment fragment = getCurrentFragment();
        return fragment instanceof CartRepository ? ((CartRepository) fragment).loadInstruments() : null;
    }

    @Override
    public void selectInstrument(PaymentOption instrument) {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof CartRepository) {
            ((CartRepository) fragment).selectInstrument(instrument);
        }
    }

    @Override
    public void removeInstrument(PaymentOption instrument) {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof CartRepository) {
            ((CartRepository) fragment).removeInstrument(instrument);
        }
    }

    public void enableUpNavigation() {
        // Swaps the drawer hamburger for the up arrow.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        drawerToggle.setDrawerIndicatorEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onStoreSelected(Store store) {
        Navigator.openStoreOnMap(this, store);
    }

    @Override
    public String showStoreInfo() {
        // Null when no store has been loaded yet.
        return currentStore != null ? currentStore.storeName : null;
    }

    @Override
    public Observable<Store> showCurrentStore() {
        // With a remembered store, that store is fetched again by its id. Otherwise the tenant is
        // fetched by alias and its main store id is loaded. Each store that arrives is saved into
        // currentStore before it is passed on.
        return Observable.just(currentStore != null)
                .flatMap(selected -> loadStoreForSelection(selected))
                .map(store -> saveLocation((Store) store));
    }

    // Uses the remembered store, otherwise loads the tenant's main store
    private Observable loadStoreForSelection(Boolean selected) {
        return selected
                ? storeRepository.getStore(currentStore.storeId)
                : Application.getAppComponent().getStoreInfo().fetchStore(Application.getAppComponent().getCacheComponent().getTenantAlias())
                    .map(tenantInfo -> getStoreNameOrEmpty(tenantInfo))
                    .flatMap(name -> loadStoreJson(name));
    }

    private static String getStoreNameOrEmpty(Tenant tenantInfo) {
        // Maps a null main store id to "", so loadStoreJson only has to check for empty.
        return tenantInfo.mainStoreId != null ? tenantInfo.mainStoreId: "";
    }

    private static Observable loadStoreJson(String name) {
        // An empty name becomes a StoreNotFoundException error rather than a request.
        return !TextUtils.isEmpty(name)
                ? Application.getAppComponent().getStoreService().getStore(name)
                : Observable.error(new StoreNotFoundException());
    }

    /**
     * Side effect inside the map step: currentStore is updated every time the stream emits.
     */
    private Store saveLocation(Store location) {
        currentStore = location;
        return location;
    }

    @Override
    public boolean isPasscodeEnabled() {
        Fragment currentFragment = getCurrentFragment();
        // The passcode applies only while a HistoryRepository or ProfileTabsFragment is current.
        return currentFragment instanceof HistoryRepository || currentFragment instanceof ProfileTabsFragment;
    }

    @Override
    public void onModifiersChosen(MenuItem2 menuItem, BigDecimal quantity,
                                  NamedPrice size, @Nullable String notes,
                                  String orderItemId) {
        Fragment fragment = getCurrentFragment();
        // Forwarded only when the current fragment also implements the listener; otherwise the
        // choice is dropped.
        if (fragment instanceof ModifiersFragment.ModifiersListener) {
            ((ModifiersFragment.ModifiersListener) fragment)
                    .onModifiersChosen(menuItem,
                            quantity, size,
                            notes, orderItemId);
        }
    }

    public void rememberStoreForRadius(StoreFilter storeFilter) {
        onBackPressed();
        Intent intent = new Intent();
        intent.putExtra("extra_search_filter", GsonUtils.getGson().toJson(storeFilter));

        Fragment fragment = this.getCurrentFragment();
        fragment.onActivityResult(RequestCodes.STORE_SEARCH_QUERY, RESULT_OK, intent);
    }

}
