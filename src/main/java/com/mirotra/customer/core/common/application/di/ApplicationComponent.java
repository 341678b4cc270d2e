/*
 * Lists what the rest of the app can ask the dependency graph for: fifteen getters that return
 * service objects and six inject methods that fill fields of UI classes.
 * DaggerApplicationComponent implements it. Each getter forwards to a provider and each inject
 * call to a members injector, and all of them are built over one ApplicationModule.
 */
package com.mirotra.customer.core.common.application.di;

import com.mirotra.customer.core.auth.forms.StartFragment;
import com.mirotra.customer.core.auth.network.AuthService;
import com.mirotra.customer.core.common.application.config.tenant.endpoints.TenantConfig;
import com.mirotra.customer.core.common.application.region.RegionConfig;
import com.mirotra.customer.core.common.geocoding.LocationProvider;
import com.mirotra.customer.core.common.navdrawer.NavDrawerAdapter;
import com.mirotra.customer.core.history.layout.HistoryOrderLayout;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.order.callbacks.OrderRepository;
import com.mirotra.customer.core.order.callbacks2.CheckoutPresenter2;
import com.mirotra.customer.core.order.checkout.OrderBuilder;
import com.mirotra.customer.core.profile.repository.ProfileRepository;
import com.mirotra.customer.core.profile.remote.ProfileApi;
import com.mirotra.customer.core.promo.layout.PromoLayoutProvider;
import com.mirotra.customer.core.store.adapter.OrderCartAdapter;
import com.mirotra.customer.core.store.fetch.StoreFetcher;
import com.mirotra.customer.core.store.menu.data.StoreMenuService;
import com.mirotra.customer.core.store.repository.StoreRepository;
import com.mirotra.customer.core.store.repository.StoreSearchController;
import com.mirotra.customer.core.store.ui.ShoppingCartFragment;

public interface ApplicationComponent {

    /**
     * In DaggerApplicationComponent, getOrderFactory, getProfileService, getStoreService,
     * getStoreRepository, getCommonService, getAuthNetwork, getProfileEdit and getStoreInfo return
     * one instance per component. Every other getter here returns a new object per call.
     */
    TenantConfig getCacheComponent();

    OrderRepository getOrderFactory();

    ProfileRepository getProfileService();

    StoreRepository getStoreService();

    StoreSearchController getStoreRepository();

    LocationProvider getCommonService();

    RegionConfig getCacheRepository();

    StoreMenuService getStoreMenu();

    PromoLayoutProvider getPromoService();

    HistoryOrderLayout getAnalyticsService();

    /**
     * Returns a drawable resource id, not an object: the module supplies R.drawable.push_icon and
     * the implementation unboxes it from an Integer provider.
     */
    int getPushIconResId();

    AuthService getAuthNetwork();

    ProfileApi getProfileEdit();

    StoreFetcher getStoreInfo();

    OrderBuilder getOrderService();

    /**
     * In the implementation this forwards to an injector created over pageProvider, which no
     * getter exposes.
     */
    void inject(NavDrawerAdapter adapter);

    /**
     * This one and the next two forward to injectors that share the single cached OrderRepository
     * provider.
     */
    void inject(CheckoutPresenter2 presenter);

    void inject(OrderCartAdapter adapter);

    void inject(ShoppingCartFragment fragment);

    void inject(StartFragment fragment);

    void inject(MainActivity activity);
}
