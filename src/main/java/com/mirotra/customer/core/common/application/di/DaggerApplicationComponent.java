package com.mirotra.customer.core.common.application.di;

import com.mirotra.customer.core.auth.forms.StartFragment;
import com.mirotra.customer.core.auth.forms.StartFragment_MembersInjector;
import com.mirotra.customer.core.auth.network.AuthService;
import com.mirotra.customer.core.common.application.endpoints.TenantConfig;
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
import com.mirotra.customer.core.store.ui.ShoppingCartFragment_MembersInjector;

/**
 * Wires module provider methods into providers and members injectors once, at construction. Every
 * getter or inject call after that only delegates.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  private b.a.a_2<TenantConfig> cacheComponentProvider;
  private b.a.a_2<OrderRepository> orderFactoryProvider;
  private b.a.a_2<ProfileRepository> profileServiceProvider;
  private b.a.a_2<StoreRepository> storeServiceProvider;
  private b.a.a_2<StoreSearchController> storeRepositoryProvider;
  private b.a.a_2<FragmentProvider> mainServiceProvider;
  private b.a.a_2<LocationProvider> commonServiceProvider;
  private b.a.a_2<RegionConfig> cacheServiceProvider;
  private b.a.a_2<StoreMenuService> storeMenuProvider;
  private b.a.a_2<PromoLayoutProvider> promoServiceProvider;
  private b.a.a_2<HistoryOrderLayout> analyticsServiceProvider;

  private b.a.a_2<NavigationScreensProvider> pageProvider;
  private b.a.a_2<Integer> pushIconProvider;
  private b.a.a_2<AuthService> authNetworkProvider;
  private b.a.a_2<ProfileApi> profileEditProvider;
  private b.a.a_2<StoreFetcher> storeInfoProvider;
  private b.a.a_2<OrderBuilder> orderServiceProvider;
  private a.a_2<NavDrawerAdapter> commonInjector;
  private a.a_2<CheckoutPresenter2> orderInjector;
  private a.a_2<OrderCartAdapter> storeInjector;
  private a.a_2<ShoppingCartFragment> storeMenuInjector;
  private a.a_2<StartFragment> authInjector;
  private a.a_2<MainActivity> mainInjector;

  /**
   * All providers are built eagerly here. No service instance is created until a getter or
   * injector first asks for it.
   */
  private DaggerApplicationComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Providers wrapped with a.a.c_2.a are shared for this component's lifetime, since the getters
   * in this class return one instance each time. Bare factories build a new object per request.
   * Add or remove the wrapper to change that sharing.
   */
  private void initialize(final Builder builder) {

    // Not wrapped, so each getCacheComponent call yields a separate TenantConfig.
    this.cacheComponentProvider =
        NetworkCacheProviderFactory.create(builder.module);

    // This shared provider is passed to the checkout, cart adapter and cart fragment injectors, so
    // they all see the same OrderRepository.
    this.orderFactoryProvider =
        a.a.c_2.a(OrderFactoryProviderFactory.create(builder.module));

    this.profileServiceProvider =
        a.a.c_2.a(ProfileProviderFactory.create(builder.module));

    this.storeServiceProvider =
        a.a.c_2.a(StoreListProviderFactory.create(builder.module));

    this.storeRepositoryProvider =
        a.a.c_2.a(StoreInfoProviderFactory.create(builder.module));

    // Unwrapped, so MainActivity receives a new FragmentProvider on each inject call.
    this.mainServiceProvider = MainProviderFactory.create(builder.module);

    this.commonServiceProvider =
            a.a.c_2.a(ConfigProviderFactory.create(builder.module));

    // Unwrapped, so StartFragment and getCacheRepository each get their own RegionConfig.
    this.cacheServiceProvider = CacheProviderFactory.create(builder.module);

    this.storeMenuProvider = StoreMenuProviderFactory.create(builder.module);

    this.promoServiceProvider = PromoProviderFactory.create(builder.module);

    this.analyticsServiceProvider = AnalyticsProviderFactory.create(builder.module);

    this.pageProvider = PageProviderFactory.create(builder.module);

    this.pushIconProvider = IntegerProviderFactory.create(builder.module);

    this.authNetworkProvider =
        a.a.c_2.a(AuthNetworkProviderFactory.create(builder.module));

    this.profileEditProvider =
        a.a.c_2.a(ProfileEditProviderFactory.create(builder.module));

    this.storeInfoProvider =
        a.a.c_2.a(StoreSettingsProviderFactory.create(builder.module));

    this.orderServiceProvider = OrderProviderFactory.create(builder.module);

    // The injectors below need their providers already assigned above, because they capture the
    // provider references now. Keep this order.
    this.commonInjector = NavDrawerAdapter_MembersInjector.create(a.a.b_2.a(), pageProvider);


    this.orderInjector =
        OrderPresenter_MembersInjector.create(orderFactoryProvider);

    this.storeInjector = AdapterMembersInjector.create(a.a.b_2.a(), orderFactoryProvider);

    this.storeMenuInjector = ShoppingCartFragment_MembersInjector.create(a.a.b_2.a(), orderFactoryProvider);

    // The a.a.b_2.a() argument is passed through as these injectors' first dependency. Its
    // contents are outside this class.
    this.authInjector = StartFragment_MembersInjector.create(a.a.b_2.a(), cacheServiceProvider);
    this.mainInjector = MainActivityInjector.create(a.a.b_2.a(), mainServiceProvider);
  }

    @Override
    public TenantConfig getCacheComponent() {
        return cacheComponentProvider.b();
    }

    @Override
    public LocationProvider getCommonService() {
        return commonServiceProvider.b();
    }

    @Override
    public RegionConfig getCacheRepository() {
        return cacheServiceProvider.b();
    }

    @Override
    public OrderRepository getOrderFactory() {
        return orderFactoryProvider.b();
    }

    @Override
    public ProfileRepository getProfileService() {
        return profileServiceProvider.b();
    }

    @Override
    public StoreRepository getStoreService() {
        return storeServiceProvider.b();
    }

    @Override
    public StoreSearchController getStoreRepository() {
        return storeRepositoryProvider.b();
    }


  @Override
  public StoreMenuService getStoreMenu() {
    return storeMenuProvider.b();
  }

  @Override
  public PromoLayoutProvider getPromoService() {
    return promoServiceProvider.b();
  }

    @Override
    public HistoryOrderLayout getAnalyticsService() {
        return analyticsServiceProvider.b();
    }

    @Override
    public int getPushIconResId() {
        // Unboxes the Integer. This cannot fail on null because the factory already rejects null.
        return pushIconProvider.b();
    }

  @Override
  public AuthService getAuthNetwork() {
    return authNetworkProvider.b();
  }

  @Override
  public ProfileApi getProfileEdit() {
    return profileEditProvider.b();
  }

  @Override
  public StoreFetcher getStoreInfo() {
    return storeInfoProvider.b();
  }

  @Override
  public OrderBuilder getOrderService() {
    return orderServiceProvider.b();
  }

  /**
   * Delegates to the injector built in initialize, so injection before construction finishes is
   * impossible.
   */
  @Override
  public void inject(NavDrawerAdapter presenter) {
        commonInjector.a(presenter);
    }

    @Override
    public void inject(CheckoutPresenter2 presenter) {
        orderInjector.a(presenter);
    }

    @Override
    public void inject(OrderCartAdapter presenter) {
        storeInjector.a(presenter);
    }

    @Override
    public void inject(ShoppingCartFragment fragment) {
        storeMenuInjector.a(fragment);
    }

    @Override
    public void inject(StartFragment fragment) {
        authInjector.a(fragment);
    }

    @Override
    public void inject(MainActivity activity) {
        mainInjector.a(activity);
    }

    /**
     * Collects an optional module. If none is supplied, a default ApplicationModule is created
     * when the component is built.
     */
    public static final class Builder {
        private ApplicationModule module;

    private Builder() {
    }

        /**
         * Despite the name, this is the build step. It fills in a default module only when none
         * was set, then constructs the component.
         */
        public ApplicationComponent getCacheComponent() {
            if (module == null) {
                module = new ApplicationModule();
            }
            return new DaggerApplicationComponent(this);
        }

        /**
         * Rejects null at once, so a missing module shows up at the call site rather than as a
         * later default.
         */
        public Builder applicationModule(ApplicationModule applicationModule) {
      if (applicationModule == null) {
        throw new NullPointerException("applicationModule");
      }
      this.module = applicationModule;
      return this;
    }
  }
}
