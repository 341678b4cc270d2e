/*
 * Implements ApplicationComponent by turning each ApplicationModule method into a provider and
 * each inject method into a members injector. Builder.build() makes sure a module exists. The
 * private constructor then calls initialize(), which creates every provider before the injectors
 * that take them as arguments. Fields are assigned only in initialize() and never again, so
 * getters and inject methods just delegate to them. Whether a binding hands out one instance or a
 * new one per request is decided solely by the DoubleCheck wrapping chosen in initialize().
 */
package com.mirotra.customer.core.common.application.di;

import com.mirotra.customer.core.auth.forms.StartFragment;
import com.mirotra.customer.core.auth.forms.StartFragment_MembersInjector;
import com.mirotra.customer.core.auth.network.AuthService;
import com.mirotra.customer.core.common.application.config.tenant.endpoints.TenantConfig;
import com.mirotra.customer.core.common.application.navigation.NavigationScreensProvider;
import com.mirotra.customer.core.common.application.region.RegionConfig;
import com.mirotra.customer.core.common.geocoding.LocationProvider;
import com.mirotra.customer.core.common.navdrawer.NavDrawerAdapter;
import com.mirotra.customer.core.common.navdrawer.NavDrawerAdapter_MembersInjector;
import com.mirotra.customer.core.history.layout.HistoryOrderLayout;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.main.activities.MainActivityInjector;
import com.mirotra.customer.core.main.fragments.FragmentProvider;
import com.mirotra.customer.core.order.callbacks.OrderRepository;
import com.mirotra.customer.core.order.callbacks2.CheckoutPresenter2;
import com.mirotra.customer.core.order.callbacks2.OrderPresenter_MembersInjector;
import com.mirotra.customer.core.order.checkout.OrderBuilder;
import com.mirotra.customer.core.profile.repository.ProfileRepository;
import com.mirotra.customer.core.profile.remote.ProfileApi;
import com.mirotra.customer.core.promo.layout.PromoLayoutProvider;
import com.mirotra.customer.core.store.adapter.AdapterMembersInjector;
import com.mirotra.customer.core.store.adapter.OrderCartAdapter;
import com.mirotra.customer.core.store.fetch.StoreFetcher;
import com.mirotra.customer.core.store.menu.data.StoreMenuService;
import com.mirotra.customer.core.store.repository.StoreRepository;
import com.mirotra.customer.core.store.repository.StoreSearchController;
import com.mirotra.customer.core.store.ui.ShoppingCartFragment;
import com.mirotra.customer.core.store.ui.StoreMembersInjector;

public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Field names follow the getter names, not the types: cacheComponentProvider yields
   * TenantConfig, and cacheServiceProvider below yields RegionConfig.
   */
  private javax.inject.Provider<TenantConfig> cacheComponentProvider;
  private javax.inject.Provider<OrderRepository> orderFactoryProvider;
  private javax.inject.Provider<ProfileRepository> profileServiceProvider;
  private javax.inject.Provider<StoreRepository> storeServiceProvider;
  private javax.inject.Provider<StoreSearchController> storeRepositoryProvider;
  /**
   * No getter returns this or pageProvider. They are used only to build mainInjector and
   * commonInjector.
   */
  private javax.inject.Provider<FragmentProvider> mainServiceProvider;
  private javax.inject.Provider<LocationProvider> commonServiceProvider;
  private javax.inject.Provider<RegionConfig> cacheServiceProvider;
  private javax.inject.Provider<StoreMenuService> storeMenuProvider;
  private javax.inject.Provider<PromoLayoutProvider> promoServiceProvider;
  private javax.inject.Provider<HistoryOrderLayout> analyticsServiceProvider;

  private javax.inject.Provider<NavigationScreensProvider> pageProvider;
  private javax.inject.Provider<Integer> pushIconProvider;
  private javax.inject.Provider<AuthService> authNetworkProvider;
  private javax.inject.Provider<ProfileApi> profileEditProvider;
  private javax.inject.Provider<StoreFetcher> storeInfoProvider;
  private javax.inject.Provider<OrderBuilder> orderServiceProvider;
  private dagger.MembersInjector<NavDrawerAdapter> commonInjector;
  private dagger.MembersInjector<CheckoutPresenter2> orderInjector;
  private dagger.MembersInjector<OrderCartAdapter> storeInjector;
  private dagger.MembersInjector<ShoppingCartFragment> storeMenuInjector;
  private dagger.MembersInjector<StartFragment> authInjector;
  private dagger.MembersInjector<MainActivity> mainInjector;

  /**
   * Private, so instances come only from Builder.build(), which ensures builder.module is non-null
   * before initialize() reads it.
   */
  private DaggerApplicationComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Providers wrapped with DoubleCheck.provider are shared for this component's lifetime, since the getters
   * in this class return one instance each time. Bare factories build a new object per request.
   * Add or remove the wrapper to change that sharing.
   */
  private void initialize(final Builder builder) {

    // Uncached: each getCacheComponent() call runs provideCacheComponent() again and returns a
    // different DefaultTenantConfig.
    this.cacheComponentProvider =
        NetworkCacheProviderFactory.create(builder.module);

    // This one cached provider is also passed to orderInjector, storeInjector and
    // storeMenuInjector, so every consumer draws from one OrderRepository. It must be assigned
    // before those injectors are created, or they would receive null.
    this.orderFactoryProvider =
        dagger.internal.DoubleCheck.provider(OrderFactoryProviderFactory.create(builder.module));

    this.profileServiceProvider =
        dagger.internal.DoubleCheck.provider(ProfileProviderFactory.create(builder.module));

    this.storeServiceProvider =
        dagger.internal.DoubleCheck.provider(StoreListProviderFactory.create(builder.module));

    this.storeRepositoryProvider =
        dagger.internal.DoubleCheck.provider(StoreInfoProviderFactory.create(builder.module));

    // Uncached: every get() from mainInjector builds a new StoreFragmentProvider.
    this.mainServiceProvider = MainProviderFactory.create(builder.module);

    this.commonServiceProvider =
            dagger.internal.DoubleCheck.provider(ConfigProviderFactory.create(builder.module));

    // Uncached and shared by getCacheRepository() and authInjector, so two requests yield two
    // distinct RegionConfig objects.
    this.cacheServiceProvider = CacheProviderFactory.create(builder.module);

    this.storeMenuProvider = StoreMenuProviderFactory.create(builder.module);

    this.promoServiceProvider = PromoProviderFactory.create(builder.module);

    // Left bare, so two getAnalyticsService() calls return different HistoryOrderLayout objects.
    this.analyticsServiceProvider = AnalyticsProviderFactory.create(builder.module);

    // Must be set before commonInjector is built, because that call reads the field's current
    // value.
    this.pageProvider = PageProviderFactory.create(builder.module);

    // Uncached, but get() only re-reads a resource constant, so every call returns the same
    // number.
    this.pushIconProvider = IntegerProviderFactory.create(builder.module);

    // This provider and the next two are cached, so AuthService, ProfileApi and StoreFetcher are
    // each built once, on their first request.
    this.authNetworkProvider =
        dagger.internal.DoubleCheck.provider(AuthNetworkProviderFactory.create(builder.module));

    this.profileEditProvider =
        dagger.internal.DoubleCheck.provider(ProfileEditProviderFactory.create(builder.module));

    this.storeInfoProvider =
        dagger.internal.DoubleCheck.provider(StoreSettingsProviderFactory.create(builder.module));

    // Uncached: every getOrderService() call yields a new OrderFactory through the OrderBuilder
    // interface.
    this.orderServiceProvider = OrderProviderFactory.create(builder.module);

    // Injectors come last because each receives a provider field's value at creation. Moving one
    // above its provider's assignment would hand it null.
    this.commonInjector = NavDrawerAdapter_MembersInjector.create(dagger.internal.MembersInjectors.noOp(), pageProvider);


    // Unlike the other five injectors, this one takes no noOp argument, only the shared
    // OrderRepository provider.
    this.orderInjector =
        OrderPresenter_MembersInjector.create(orderFactoryProvider);

    this.storeInjector = AdapterMembersInjector.create(dagger.internal.MembersInjectors.noOp(), orderFactoryProvider);

    this.storeMenuInjector = StoreMembersInjector.create(dagger.internal.MembersInjectors.noOp(), orderFactoryProvider);

    // The MembersInjectors.noOp() argument is passed through as these injectors' first dependency. Its
    // contents are outside this class.
    this.authInjector = StartFragment_MembersInjector.create(dagger.internal.MembersInjectors.noOp(), cacheServiceProvider);
    this.mainInjector = MainActivityInjector.create(dagger.internal.MembersInjectors.noOp(), mainServiceProvider);
  }

    @Override
    public TenantConfig getCacheComponent() {
        return cacheComponentProvider.get();
    }

    @Override
    public LocationProvider getCommonService() {
        return commonServiceProvider.get();
    }

    @Override
    public RegionConfig getCacheRepository() {
        // Backed by an uncached provider, so reference comparison between two results is always
        // false.
        return cacheServiceProvider.get();
    }

    @Override
    public OrderRepository getOrderFactory() {
        // Returns the instance held by the DoubleCheck wrapper, the same one any injector built
        // over orderFactoryProvider obtains.
        return orderFactoryProvider.get();
    }

    @Override
    public ProfileRepository getProfileService() {
        return profileServiceProvider.get();
    }

    @Override
    public StoreRepository getStoreService() {
        return storeServiceProvider.get();
    }

    @Override
    public StoreSearchController getStoreRepository() {
        return storeRepositoryProvider.get();
    }


  @Override
  public StoreMenuService getStoreMenu() {
    return storeMenuProvider.get();
  }

  @Override
  public PromoLayoutProvider getPromoService() {
    return promoServiceProvider.get();
  }

    @Override
    public HistoryOrderLayout getAnalyticsService() {
        return analyticsServiceProvider.get();
    }

    @Override
    public int getPushIconResId() {
        // Auto-unboxes the Integer from pushIconProvider.
        return pushIconProvider.get();
    }

  @Override
  public AuthService getAuthNetwork() {
    return authNetworkProvider.get();
  }

  @Override
  public ProfileApi getProfileEdit() {
    return profileEditProvider.get();
  }

  @Override
  public StoreFetcher getStoreInfo() {
    return storeInfoProvider.get();
  }

  @Override
  public OrderBuilder getOrderService() {
    return orderServiceProvider.get();
  }

  /**
   * The inject methods only forward to injectors created in initialize(). Which providers feed
   * each one is fixed there, not here.
   */
  @Override
  public void inject(NavDrawerAdapter presenter) {
        commonInjector.injectMembers(presenter);
    }

    @Override
    public void inject(CheckoutPresenter2 presenter) {
        orderInjector.injectMembers(presenter);
    }

    @Override
    public void inject(OrderCartAdapter presenter) {
        storeInjector.injectMembers(presenter);
    }

    @Override
    public void inject(ShoppingCartFragment fragment) {
        storeMenuInjector.injectMembers(fragment);
    }

    @Override
    public void inject(StartFragment fragment) {
        authInjector.injectMembers(fragment);
    }

    @Override
    public void inject(MainActivity activity) {
        mainInjector.injectMembers(activity);
    }

    /**
     * Collects the optional module until build(). A new Builder comes only from
     * DaggerApplicationComponent.builder().
     */
    public static final class Builder {
        private ApplicationModule module;

    private Builder() {
    }

        /**
         * The build step. It fills in a default module only when none was set, then constructs
         * the component.
         */
        public ApplicationComponent build() {
            if (module == null) {
                module = new ApplicationModule();
            }
            // Passes the Builder itself. The component reads only builder.module, inside
            // initialize().
            return new DaggerApplicationComponent(this);
        }

        public Builder applicationModule(ApplicationModule applicationModule) {
      // Rejects null at once, so an explicit null argument is never silently replaced by the
      // default in build(). Calling this twice keeps the last module.
      if (applicationModule == null) {
        throw new NullPointerException("applicationModule");
      }
      this.module = applicationModule;
      // Returns this for chaining, for example builder().applicationModule(module).build().
      return this;
    }
  }
}
