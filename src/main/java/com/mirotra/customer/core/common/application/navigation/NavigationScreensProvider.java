/*
 * Chooses which drawer screens to show, given store presence and sign-in state.
 */
package com.mirotra.customer.core.common.application.navigation;

import com.mirotra.customer.core.common.config.DrawerItem;

import java.util.List;

public interface NavigationScreensProvider {
    List<DrawerItem> getScreens(boolean hasStore, boolean isSignedIn);
}
