/*
 * Declares the single operation that fills an authentication activity's injected members.
 */
package com.mirotra.customer.core.auth.component.activity;

import com.mirotra.customer.core.auth.activities.AuthActivity;

public interface AuthActivityInjector {
    void inject(AuthActivity authActivity);
}
