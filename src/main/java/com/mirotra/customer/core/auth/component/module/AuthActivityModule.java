/*
 * Supplies an authentication presenter bound to the view given at construction; each
 * providePresenter call builds a new one.
 */
package com.mirotra.customer.core.auth.component.module;

import com.mirotra.customer.core.auth.component.presenter.AuthPresenter;
import com.mirotra.customer.core.auth.component.view.AuthView;

public class AuthActivityModule {
    private AuthView authApi;

    public AuthActivityModule(AuthView authApi) {
        this.authApi = authApi;
    }

    public AuthPresenter providePresenter() {
        return new AuthPresenter(authApi);
    }
}
