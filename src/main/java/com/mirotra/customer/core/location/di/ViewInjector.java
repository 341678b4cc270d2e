/*
 * Injects dependencies into a StoreListHolderFragment. DaggerStoreListViewComponent implements it.
 */
package com.mirotra.customer.core.location.di;

import com.mirotra.customer.core.browse.StoreListHolderFragment;

public interface ViewInjector {
    void inject(StoreListHolderFragment view);
}
