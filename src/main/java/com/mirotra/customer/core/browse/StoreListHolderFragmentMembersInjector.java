/*
 * Sets the presenter on a StoreListHolderFragment after first running the injector for its
 * NavigationFragment base, so base members are in place before the presenter is assigned.
 */
package com.mirotra.customer.core.browse;

import com.mirotra.customer.core.base.fragments.NavigationFragment;
import com.mirotra.customer.core.location.presenter.StoreListPresenter;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class StoreListHolderFragmentMembersInjector implements MembersInjector<StoreListHolderFragment> {
  private final MembersInjector<NavigationFragment> parentMembersInjector;
  private final Provider<StoreListPresenter> presenterProvider;

  public StoreListHolderFragmentMembersInjector(
      MembersInjector<NavigationFragment> parentMembersInjector,
      Provider<StoreListPresenter> presenterProvider) {
    // These asserts run only when JVM assertions are enabled; otherwise a null collaborator is
    // accepted here and fails with an exception at injection time.
    assert parentMembersInjector != null;
    this.parentMembersInjector = parentMembersInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(StoreListHolderFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    parentMembersInjector.injectMembers(instance);
    // A presenter is taken from the provider on each injection; whether instances are shared
    // depends on the provider's binding.
    instance.presenter = presenterProvider.get();
  }

  public static MembersInjector<StoreListHolderFragment> create(
      MembersInjector<NavigationFragment> parentMembersInjector,
      Provider<StoreListPresenter> presenterProvider) {
    return new StoreListHolderFragmentMembersInjector(parentMembersInjector, presenterProvider);
  }
}
