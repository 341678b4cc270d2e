/*
 * Creates StoreListPresenter objects from a StoreListPresenterModule. Each get calls
 * providePresenter, which builds a new presenter, and throws a NullPointerException if the module
 * returns null instead. create is the static entry used by DaggerStoreListViewComponent.
 */
package com.mirotra.customer.core.location.module;

import com.mirotra.customer.core.location.presenter.StoreListPresenter;

public final class StoreListPresenterFactory implements dagger.internal.Factory {
    private final StoreListPresenterModule module;

    public StoreListPresenterFactory(StoreListPresenterModule module) {
        assert module != null;
        this.module = module;
    }

    public StoreListPresenter get() {
        StoreListPresenter result = module.providePresenter();
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }

    public static dagger.internal.Factory<StoreListPresenter> create(StoreListPresenterModule module) {
        return new StoreListPresenterFactory(module);
    }
}
