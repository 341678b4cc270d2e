/*
 * Fills NavDrawerAdapter's injectable members. It first delegates to the injector for the
 * RecyclerView.Adapter supertype, then stores a NavigationScreensProvider from its provider into
 * the package-private presenter field, which is why it sits in the adapter's package.
 */
package com.mirotra.customer.core.common.navdrawer;

import android.support.v7.widget.RecyclerView;

import com.mirotra.customer.core.common.application.navigation.NavigationScreensProvider;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class NavDrawerAdapter_MembersInjector implements MembersInjector<NavDrawerAdapter> {
  private final MembersInjector<RecyclerView.Adapter<NavDrawerAdapter.NavViewHolder>> supertypeInjector;
  private final Provider<NavigationScreensProvider> presenterProvider;

  public NavDrawerAdapter_MembersInjector(
      MembersInjector<RecyclerView.Adapter<NavDrawerAdapter.NavViewHolder>> supertypeInjector,
      Provider<NavigationScreensProvider> presenterProvider) {
    // These checks run only when assertions are enabled.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(NavDrawerAdapter instance) {
    if (instance == null) {
      // A null instance fails fast before any delegate is called.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // Each injection asks the provider again, so whether adapters share a presenter depends on how
    // the provider is bound.
    instance.presenter = presenterProvider.get();
  }

  public static MembersInjector<NavDrawerAdapter> create(
      MembersInjector<RecyclerView.Adapter<NavDrawerAdapter.NavViewHolder>> supertypeInjector,
      Provider<NavigationScreensProvider> presenterProvider) {
    return new NavDrawerAdapter_MembersInjector(supertypeInjector, presenterProvider);
  }
}
