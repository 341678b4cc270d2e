/*
 * Dagger members injector for StartFragment. injectMembers first runs the BaseFragment injector so
 * inherited fields are filled, then assigns a RegionConfig from its provider to the
 * package-visible config field.
 */
package com.mirotra.customer.core.auth.forms;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.application.region.RegionConfig;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class StartFragment_MembersInjector implements MembersInjector<StartFragment> {
    private final MembersInjector<BaseFragment> superInjector;
    private final Provider<RegionConfig> configProvider;

    public StartFragment_MembersInjector(MembersInjector<BaseFragment> superInjector,
            Provider<RegionConfig> configProvider) {
        // These null checks are Java assertions, so they run only when assertions are enabled.
        assert superInjector != null;
        this.superInjector = superInjector;
        assert configProvider != null;
        this.configProvider = configProvider;
    }

    @Override
    public void injectMembers(StartFragment instance) {
        // A null target fails at once with an explicit message, before the super injector is
        // reached.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        superInjector.injectMembers(instance);
        instance.config = configProvider.get();
    }

    public static MembersInjector<StartFragment> create(MembersInjector<BaseFragment> superInjector,
            Provider<RegionConfig> configProvider) {
        return new StartFragment_MembersInjector(superInjector, configProvider);
    }
}
