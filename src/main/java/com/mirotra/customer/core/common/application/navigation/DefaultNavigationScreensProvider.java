/*
 * Builds a new drawer list on each call, in a fixed order. Menu and cart appear with a store and
 * browse appears without one, history and profile need sign-in, promo is always present, and about
 * needs a store. For example, hasStore true and not signed in gives MENU, CART, PROMO, ABOUT,
 * while no store and signed in gives BROWSE, HISTORY, PROFILE, PROMO.
 */
package com.mirotra.customer.core.common.application.navigation;

import com.mirotra.customer.core.common.config.DrawerItem;

import java.util.ArrayList;
import java.util.List;

public class DefaultNavigationScreensProvider implements NavigationScreensProvider {

    @Override
    public List<DrawerItem> getScreens(boolean hasStore, boolean isSignedIn) {
        List<DrawerItem> items = new ArrayList<>();
        if(hasStore) {
            items.add(DrawerItem.MENU);
            items.add(DrawerItem.CART);
        } else {
            items.add(DrawerItem.BROWSE);
        }
        if(isSignedIn) {
            items.add(DrawerItem.HISTORY);
            items.add(DrawerItem.PROFILE);
        }
        items.add(DrawerItem.PROMO);
        if(hasStore) {
            items.add(DrawerItem.ABOUT);
        }
        return items;
    }
}
