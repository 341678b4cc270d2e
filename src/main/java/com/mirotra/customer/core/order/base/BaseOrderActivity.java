package com.mirotra.customer.core.order.base;

import android.os.Bundle;

import com.mirotra.customer.core.base.activity.DrawerOptionsActivity;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.application.di.ApplicationComponent;

/**
 * Order screens run a subclass-specific dialog step as soon as the activity is created.
 */
public abstract class BaseOrderActivity extends DrawerOptionsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate, so the activity base setup is done before inject
        // receives the application component.
        inject(Application.getAppComponent());
    }

    protected abstract void inject(ApplicationComponent appComponent);
}
