/*
 * Supplies the concrete object behind each binding the component exposes, and picks the
 * implementation for interface types: DefaultTenantConfig, DefaultNavigationScreensProvider,
 * StoreFragmentProvider, RussiaRegionConfig and OrderFactory. The module has no fields, and every
 * method except providePushIconResId builds a new object. Whether callers share an instance is
 * therefore decided in DaggerApplicationComponent, which wraps some factories in DoubleCheck. The
 * class is public and non-final, and Builder.applicationModule accepts any instance, so a subclass
 * can override one method to swap an implementation for the whole graph.
 */
package com.mirotra.customer.core.common.application.di;

import com.mirotra.customer.core.R;
import com.mirotra.customer.core.auth.network.AuthService;
import com.mirotra.customer.core.common.application.di.config.endpoints.DefaultTenantConfig;
import com.mirotra.customer.core.common.application.config.tenant.endpoints.TenantConfig;
import com.mirotra.customer.core.common.application.navigation.DefaultNavigationScreensProvider;
import com.mirotra.customer.core.common.application.navigation.NavigationScreensProvider;
import com.mirotra.customer.core.common.application.region.RegionConfig;
import com.mirotra.customer.core.common.application.region.RussiaRegionConfig;
import com.mirotra.customer.core.common.geocoding.LocationProvider;
import com.mirotra.customer.core.history.layout.HistoryOrderLayout;
import com.mirotra.customer.core.main.fragments.DefaultFragmentProvider;
import com.mirotra.customer.core.main.fragments.FragmentProvider;
import com.mirotra.customer.core.main.fragments.StoreFragmentProvider;
import com.mirotra.customer.core.order.callbacks.OrderRepository;
import com.mirotra.customer.core.order.checkout.OrderBuilder;
import com.mirotra.customer.core.order.checkout.OrderFactory;
import com.mirotra.customer.core.profile.repository.ProfileRepository;
import com.mirotra.customer.core.profile.remote.ProfileApi;
import com.mirotra.customer.core.promo.layout.PromoLayoutProvider;
import com.mirotra.customer.core.store.fetch.StoreFetcher;
import com.mirotra.customer.core.store.menu.data.StoreMenuService;
import com.mirotra.customer.core.store.repository.StoreRepository;
import com.mirotra.customer.core.store.repository.StoreSearchController;

public class ApplicationModule {
    public LocationProvider provideCommonService() {
        return new LocationProvider();
    }

    /**
     * Backs pageProvider in the component. That provider is uncached and passed only to the
     * NavDrawerAdapter injector.
     */
    public NavigationScreensProvider provideCartFactory() {
        return new DefaultNavigationScreensProvider();
    }

    public TenantConfig provideCacheComponent() {
        return new DefaultTenantConfig();
    }

    /**
     * One OrderRepository per component: the component caches this binding and gives the same
     * provider to getOrderFactory() and to the checkout presenter, cart adapter and cart fragment
     * injectors.
     */
    public OrderRepository provideOrderFactory() {  return new OrderRepository(); }

    public StoreRepository provideStoreRepository() {
        return new StoreRepository();
    }

    public StoreSearchController provideStoreInfo() {
        return new StoreSearchController();
    }

    public ProfileRepository provideProfileService() {
        return new ProfileRepository();
    }

    /**
     * Feeds only the MainActivity injector, without caching, so each get() on that provider builds
     * a new StoreFragmentProvider.
     */
    public FragmentProvider provideMainService() {
        return new StoreFragmentProvider();
    }

    public AuthService provideAuthNetwork() {
        return new AuthService();
    }

    public ProfileApi provideProfileEdit() {
        return new ProfileApi();
    }

    public StoreFetcher provideStoreSettings() {
        return new StoreFetcher();
    }

    /**
     * The region is fixed here. CacheProviderFactory is uncached, so getCacheRepository() and the
     * StartFragment injector each get their own RegionConfig per request.
     */
    public RegionConfig provideCacheService() {
        return new RussiaRegionConfig();
    }

    /**
     * Returned as int, boxed by IntegerProviderFactory and unboxed again in getPushIconResId().
     * Repeated calls give equal values because nothing new is built.
     */
    public int providePushIconResId() {
        return R.drawable.push_icon;
    }

    /**
     * Exposed only as the OrderBuilder interface. The component does not cache it, so every
     * getOrderService() call builds another OrderFactory.
     */
    public OrderBuilder provideOrderService() {
        return new OrderFactory();
    }

    public StoreMenuService provideStoreMenu() {
        return new StoreMenuService();
    }

    public PromoLayoutProvider providePromoService() {
        return new PromoLayoutProvider();
    }


    public HistoryOrderLayout provideAnalyticsService() {
        return new HistoryOrderLayout();
    }
}
