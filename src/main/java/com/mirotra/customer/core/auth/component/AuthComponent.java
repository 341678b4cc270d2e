/*
 * Declares a component contract that hands out an authentication presenter.
 */
package com.mirotra.customer.core.auth.component;

import com.mirotra.customer.core.auth.component.presenter.AuthPresenter;

public interface AuthComponent {
    AuthPresenter getPresenter();
}
