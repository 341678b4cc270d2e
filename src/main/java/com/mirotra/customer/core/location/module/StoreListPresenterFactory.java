package com.mirotra.customer.core.location.module;

import com.mirotra.customer.core.location.presenter.StoreListPresenter;

/**
 * Provider that creates a new presenter on every get, since the module builds a fresh one on each
 * call.
 */
public final class StoreListPresenterFactory implements a.a.a_2 {
    private final StoreListPresenterModule module;

    @Override
    public Object b() {
        return get();
    }

    public StoreListPresenterFactory(StoreListPresenterModule module) {
        assert module != null;
        this.module = module;
    }

    public StoreListPresenter get() {
        StoreListPresenter result = module.providePresenter();
        // Same null guard as the other generated providers: a module that returns null fails here
        // and not later.
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }

    public static a.a.a_2<StoreListPresenter> create(StoreListPresenterModule module) {
        return new StoreListPresenterFactory(module);
    }
}
