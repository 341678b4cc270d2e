/*
 * Dagger members injector for StoreMenuActivity. It first lets the injector for the
 * DrawerOptionsActivity base class fill the inherited fields, then sets the activity's presenter
 * field from the CartService provider. The asserts check their arguments only when Java assertions
 * are enabled, but a null instance is always rejected with a NullPointerException.
 */
package com.mirotra.customer.core.store.activities;

import com.mirotra.customer.core.base.activity.DrawerOptionsActivity;
import com.mirotra.customer.core.store.orderitem.presenter.CartService;

public final class StoreMenuActivityMembersInjector implements dagger.MembersInjector<StoreMenuActivity> {
  private final dagger.MembersInjector<DrawerOptionsActivity> baseMembersInjector;
  private final javax.inject.Provider<CartService> storeProvider;

  public StoreMenuActivityMembersInjector(
      dagger.MembersInjector<DrawerOptionsActivity> baseMembersInjector,
      javax.inject.Provider<CartService> storeProvider) {
    assert baseMembersInjector != null;
    this.baseMembersInjector = baseMembersInjector;
    assert storeProvider != null;
    this.storeProvider = storeProvider;
  }

  @Override
  public void injectMembers(StoreMenuActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    baseMembersInjector.injectMembers(instance);
    // Runs after the base injection, so inherited fields are in place before the presenter is
    // assigned.
    instance.presenter= storeProvider.get();
  }

  public static dagger.MembersInjector<StoreMenuActivity> create(
      dagger.MembersInjector<DrawerOptionsActivity> baseMembersInjector,
      javax.inject.Provider<CartService> storeProvider) {
    return new StoreMenuActivityMembersInjector(baseMembersInjector, storeProvider);
  }
}
