/*
 * Describes each navigation drawer entry: its icon, label, menu item id, a supplier for its
 * fragment, and a tag string. The drawer can look an entry up from a clicked menu id and then call
 * optionsFragment to build its screen. BROWSE and BROWSE_COFFEE share the same menu id and the
 * same "browse" tag, so one menu item stands for both, and an id lookup always lands on BROWSE.
 */
package com.mirotra.customer.core.common.config;

import android.support.v4.app.Fragment;

import com.mirotra.customer.core.R;

import rx.functions.Func0;

public enum DrawerItem {

    BROWSE(R.drawable.ic_nav_browse, R.string.navDrawer_browse, R.id.navDrawer_browse, BrowseOptionsFactory.getInstance(), "browse"),
    BROWSE_COFFEE(R.drawable.ic_nav_browse, R.string.navDrawer_browse_coffee, R.id.navDrawer_browse, BrowseCoffeeOptionsFactory.getInstance(), "browse"),
    MENU(R.drawable.ic_nav_menu, R.string.navDrawer_menu, R.id.navDrawer_menu,
            MenuOptionsFactory.getInstance(), "menu"),
    CART(R.drawable.ic_nav_shopping_cart, R.string.navDrawer_cart, R.id.navDrawer_cart,
            CartOptionsFactory.getInstance(), "cart"),
    HISTORY(R.drawable.ic_nav_history, R.string.navDrawer_history, R.id.navDrawer_history,
            HistoryOptionsFactory.getInstance(), "history"),
    PROFILE(R.drawable.ic_nav_profile, R.string.navDrawer_profile, R.id.navDrawer_profile,
            ProfileOptionsFactory.getInstance(), "profile"),
    PROMO(R.drawable.ic_nav_promo, R.string.navDrawer_promo, R.id.navDrawer_promo,
            PromoOptionsFactory.getInstance(), "promo"),
    ABOUT(R.drawable.ic_nav_about, R.string.navDrawer_about, R.id.navDrawer_about,
            AboutOptionsFactory.getInstance(), "about"),
    ;

    /**
     * Drawable resource for the entry's icon; unlike the other fields it is not final.
     */
    public int drawableId;
    public final int labelStringId;
    public final int navDrawerId;
    /**
     * Called each time the entry's screen is needed; every supplier is one of this package's
     * shared singleton factories.
     */
    public final Func0<Fragment> optionsFragment;
    /**
     * Text key for the entry; BROWSE and BROWSE_COFFEE both use "browse".
     */
    public final String tag;

    DrawerItem(int drawableId, int labelStringId,
               int navDrawerId, Func0<Fragment> optionsFragment, String tag) {
        this.drawableId = drawableId;
        this.labelStringId = labelStringId;
        this.navDrawerId = navDrawerId;
        this.optionsFragment = optionsFragment;
        this.tag = tag;
    }

    /**
     * Scans the constants in declaration order and returns the first whose navDrawerId equals id,
     * or null when none matches. For R.id.navDrawer_browse both BROWSE and BROWSE_COFFEE match,
     * and BROWSE is returned because it is declared first.
     */
    public static DrawerItem getByMenuId(int id) {
        for (DrawerItem item : values()) {
            if (item.navDrawerId == id) {
                return item;
            }
        }
        return null;
    }

}
