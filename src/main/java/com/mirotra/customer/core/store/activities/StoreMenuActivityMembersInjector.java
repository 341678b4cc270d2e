package com.mirotra.customer.core.store.activities;

import com.mirotra.customer.core.base.activity.DrawerOptionsActivity;
import com.mirotra.customer.core.store.menu.service.CartService;

/**
 * Injects StoreMenuActivity fields: the base class's members first, then the presenter.
 */
public final class StoreMenuActivityMembersInjector implements a.a_2<StoreMenuActivity> {
  private final a.a_2<DrawerOptionsActivity> baseMembersInjector;
  private final b.a.a_2<CartService> storeProvider;

  public StoreMenuActivityMembersInjector(
      a.a_2<DrawerOptionsActivity> baseMembersInjector,
      b.a.a_2<CartService> storeProvider) {
    // These asserts run only when assertions are enabled, so a null provider may only fail later,
    // at injection time.
    assert baseMembersInjector != null;
    this.baseMembersInjector = baseMembersInjector;
    assert storeProvider != null;
    this.storeProvider = storeProvider;
  }

  @Override
  public void a(StoreMenuActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base members are injected first so DrawerOptionsActivity's state exists before the presenter
    // is set.
    baseMembersInjector.a(instance);
    // Each injection asks the provider again, so whether instances share a presenter depends on
    // the provider.
    instance.presenter= storeProvider.b();
  }

  public static a.a_2<StoreMenuActivity> create(
      a.a_2<DrawerOptionsActivity> baseMembersInjector,
      b.a.a_2<CartService> storeProvider) {
    return new StoreMenuActivityMembersInjector(baseMembersInjector, storeProvider);
  }
}
