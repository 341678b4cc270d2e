/*
 * Injects a StoreListPresenter into StoreListHolderFragment views. A StoreListPresenterModule must
 * be given through setModule before build. initialize wraps the module in a
 * StoreListPresenterFactory and hands that provider to the fragment's members injector, with a
 * no-op injector as its first argument. Each inject asks the factory, which calls providePresenter
 * and so constructs a new presenter.
 */
package com.mirotra.customer.core.location.di;

import com.mirotra.customer.core.browse.StoreListHolderFragment;
import com.mirotra.customer.core.browse.StoreListHolderFragmentMembersInjector;
import com.mirotra.customer.core.location.module.StoreListPresenterFactory;
import com.mirotra.customer.core.location.module.StoreListPresenterModule;
import com.mirotra.customer.core.location.presenter.StoreListPresenter;

public final class DaggerStoreListViewComponent implements ViewInjector {
    private javax.inject.Provider<StoreListPresenter> presenterProvider;

    private dagger.MembersInjector<StoreListHolderFragment> viewProvider;

    private DaggerStoreListViewComponent(StoreListViewComponentBuilder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static StoreListViewComponentBuilder builder() {
        return new StoreListViewComponentBuilder();
    }

    private void initialize(final StoreListViewComponentBuilder builder) {
        // Nothing caches the factory's result, so two injected fragments get two separate
        // presenters built from the same module.
        this.presenterProvider = StoreListPresenterFactory.create(builder.module);

        this.viewProvider =
                StoreListHolderFragmentMembersInjector.create(
                        dagger.internal.MembersInjectors.noOp(), presenterProvider);
    }

    @Override
    public void inject(StoreListHolderFragment view) {
        viewProvider.injectMembers(view);
    }

    public static final class StoreListViewComponentBuilder {
        private StoreListPresenterModule module;

        private StoreListViewComponentBuilder() {
        }

        public ViewInjector build() {
            // Building without a module fails here, not later when a presenter is first requested.
            if (module == null) {
                throw new IllegalStateException("storeListViewModule must be set");
            }
            return new DaggerStoreListViewComponent(this);
        }

        public StoreListViewComponentBuilder setModule(StoreListPresenterModule module) {
            // Null is rejected at set time, so build's own check fires only when setModule was
            // never called.
            if (module == null) {
                throw new NullPointerException("storeListViewModule");
            }
            this.module = module;
            return this;
        }
    }
}
