/*
 * Binds one popup-menu item to the profile info fragment. It carries the avatar image view and a
 * profile field type, captured at creation, into the fragment's onMenuItemSelected along with the
 * clicked item.
 */
package com.mirotra.customer.core.profile.screens;

import android.view.MenuItem;
import android.widget.ImageView;

import com.mirotra.customer.core.profile.view.ProfileFieldType;

final class AvatarMenuItemClick implements MenuItem.OnMenuItemClickListener {

    private final ProfileInfoFragment owner;

    private final ImageView avatarView;

    private final ProfileFieldType profile;

    private AvatarMenuItemClick(final ProfileInfoFragment fragment, final ImageView avatarHolder, final ProfileFieldType type) {
        owner = fragment;
        avatarView = avatarHolder;
        profile = type;
    }

    public static MenuItem.OnMenuItemClickListener create(final ProfileInfoFragment fragment, final ImageView avatarHolder, final ProfileFieldType type) {
        return new AvatarMenuItemClick(fragment, avatarHolder, type);
    }

    @Override
    public boolean onMenuItemClick(final MenuItem menuItem) {
        // The fragment's boolean is returned unchanged. Under the menu API, true marks the click
        // as consumed.
        return owner.onMenuItemSelected(avatarView, profile, menuItem);
    }
}
