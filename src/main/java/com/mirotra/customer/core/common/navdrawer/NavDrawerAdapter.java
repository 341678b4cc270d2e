/*
 * Feeds the navigation drawer's RecyclerView with a header row, one row per screen from the
 * injected NavigationScreensProvider, and a final sign-in or sign-out row chosen by the current
 * login state. Each row carries an ItemType whose id serves as the view type, so
 * createNavViewHolder can look the type back up to inflate its layout and build the matching
 * holder. Holders keep a reference to the adapter so that a click can reach the hosting
 * DrawerActivity. rebuildItems recomputes the rows after the order state or the login state
 * changes.
 */
package com.mirotra.customer.core.common.navdrawer;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotra.customer.core.auth.PosAccount;
import com.mirotra.customer.core.base.activity.DrawerActivity;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.application.navigation.NavigationScreensProvider;
import com.mirotra.customer.core.common.config.DrawerItem;
import com.mirotra.customer.core.common.format.Navigator;
import com.mirotra.customer.core.R;

import java.util.ArrayList;
import java.util.List;

public class NavDrawerAdapter extends RecyclerView.Adapter {

    /**
     * Set by the inject call in the constructor; getScreens runs right after it, so the inject
     * call must stay first.
     */
    NavigationScreensProvider presenter;
    private List<NavRow> items;
    private DrawerActivity host;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns only NavViewHolder subclasses.
        this.bindNavViewHolder((NavViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createNavViewHolder(parent, viewType);
    }

    public NavDrawerAdapter(DrawerActivity host) {
        this(host, false);
    }

    public NavDrawerAdapter(DrawerActivity host, boolean isOrderInProgress) {
        Application.getAppComponent().inject(this);
        this.host = host;
        // Login state is read once here, and the last row will not switch between sign-in and
        // sign-out until rebuildItems runs.
        Boolean isAuthorized = PosAccount.isLogged();
        List<DrawerItem> screens = presenter.getScreens(isOrderInProgress, isAuthorized);
        items = buildItems(screens, isAuthorized);
    }

    private List<NavRow> buildItems(List<DrawerItem> screens, boolean isAuthorized) {
        // With three screens the list has five rows: the header at 0, the screens at 1 to 3, and
        // the sign-in or sign-out row at 4.
        List<NavRow> list = new ArrayList<>();
        list.add(new NavRow());
        for (DrawerItem screen : screens) {
            list.add(new NavRow(screen));
        }
        list.add(new NavRow(isAuthorized));
        return list;
    }

    public void rebuildItems(boolean isOrderInProgress) {
        Boolean isAuthorized = PosAccount.isLogged();
        List<DrawerItem> screens = presenter.getScreens(isOrderInProgress, isAuthorized);
        items = buildItems(screens, isAuthorized);
        notifyDataSetChanged();
    }

    public NavViewHolder createNavViewHolder(ViewGroup parent, int viewType) {
        // viewType is the id from getItemViewType, and an id that matches no type yields null
        // here.
        ItemType type = ItemType.getById(viewType);
        View view = LayoutInflater.from(host).inflate(type.layoutId, parent, false);
        // Each ItemType constant builds its own holder subclass for the inflated view.
        return type.getViewHolder(view, this);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type.id;
    }

    public void bindNavViewHolder(NavViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class HeaderViewHolder extends NavViewHolder {

        public HeaderViewHolder(View view, NavDrawerAdapter adapter) {
            super(view, adapter);
        }

        @Override
        void bind(NavRow row) {
        }

        @Override
        protected void initViews() {
        }

    }

    public static class ItemViewHolder extends NavViewHolder {

        TextView label;
        ImageView icon;

        public ItemViewHolder(View view, NavDrawerAdapter adapter) {
            super(view, adapter);
        }

        @Override
        protected void initViews() {
            // This runs from the BaseViewHolder constructor before adapter is set, so these
            // lookups use only itemView.
            label = findView(R.id.item_label);
            icon = findView(android.support.v4.R.id.icon);
        }

        @Override
        void bind(NavRow row) {
            label.setText(row.item.labelStringId);
            icon.setImageResource(row.item.drawableId);
            // The listener is reset on every bind because a recycled holder may show a different
            // row.
            itemView.setOnClickListener(view -> onItemClick(row, view));
        }

        private void onItemClick(NavRow row, View view) {
            adapter.host.navigateTo(row.item, true);
        }

    }

    static class LoginViewHolder extends NavViewHolder {

        LoginViewHolder(View view, NavDrawerAdapter adapter) {
            super(view, adapter);
        }

        @Override
        protected void initViews() {
            TextView label = findView(R.id.item_label);
            // The label is set once at creation because it does not depend on the row.
            label.setText(R.string.sign_in_button);
        }

        @Override
        void bind(NavRow row) {
            itemView.setOnClickListener(view -> onLoginClick(view));
        }

        private void onLoginClick(View view) {
            // openAuth is handed the host as a FragmentActivity, and the cast throws if the host
            // is not one.
            Navigator.openAuth((FragmentActivity)adapter.host);
        }

    }

    static class LogoutViewHolder extends NavViewHolder {

        LogoutViewHolder(View view, NavDrawerAdapter adapter) {
            super(view, adapter);
        }

        @Override
        protected void initViews() {
        }

        @Override
        void bind(NavRow row) {
            itemView.setOnClickListener(view -> onLogoutClick(view));
        }

        private void onLogoutClick(View view) {
            // A click on the sign-out row hands off to the host's delayed navigation to its
            // default screen.
            adapter.host.navigateToDefaultDelayed();
        }

    }

    public static abstract class NavViewHolder extends BaseViewHolder {

        /**
         * This is assigned after the BaseViewHolder constructor has run, so it is still null
         * inside initViews.
         */
        protected final NavDrawerAdapter adapter;

        public NavViewHolder(View view, NavDrawerAdapter adapter) {
            super(view);
            this.adapter = adapter;
        }

        /**
         * Called on every bind with the row at that position; header rows ignore it.
         */
        abstract void bind(NavRow row);

    }

    private enum ItemType {
        /**
         * Each constant pairs a layout with a holder factory, and declaration order fixes the ids:
         * HEADER 0, ITEM 1, LOGOUT 2, LOGIN 3.
         */
        HEADER(R.layout.navdrawer_header) {
            @Override
            public NavViewHolder getViewHolder(View view, NavDrawerAdapter adapter) {
                return new HeaderViewHolder(view, adapter);
            }
        },
        ITEM(R.layout.navdrawer_li) {
            @Override
            public NavViewHolder getViewHolder(View view, NavDrawerAdapter adapter) {
                return new ItemViewHolder(view, adapter);
            }
        },
        LOGOUT(R.layout.navdrawer_li_logout) {
            @Override
            public NavViewHolder getViewHolder(View view, NavDrawerAdapter adapter) {
                return new LogoutViewHolder(view, adapter);
            }
        },
        LOGIN(R.layout.navdrawer_li_login) {
            @Override
            public NavViewHolder getViewHolder(View view, NavDrawerAdapter adapter) {
                return new LoginViewHolder(view, adapter);
            }
        };

        // Hands out sequential view type ids to the constants in declaration order.
        private static class IdCounter{
            /**
             * The counter is kept in a nested class because an enum constructor may not read the
             * enum's own non-constant static fields.
             */
            public static int nextId;
        }
        public int id;
        private final int layoutId;

        abstract NavViewHolder getViewHolder(View view, NavDrawerAdapter adapter);

        ItemType(int layoutId) {
            this.layoutId = layoutId;
            id = IdCounter.nextId++;
        }

        /**
         * A linear search over the four constants that returns null for an id none of them holds.
         */
        static ItemType getById(int id) {
            ItemType[] ItemTypes = ItemType.values();
            for (ItemType type : ItemTypes) {
                if (id == type.id) {
                    return type;
                }
            }
            return null;
        }

    }

    class NavRow {

        ItemType type;
        /**
         * Set only for ITEM rows; header, sign-in and sign-out rows leave it null.
         */
        DrawerItem item;

        NavRow() {
            this.type = ItemType.HEADER;
        }

        NavRow(DrawerItem item) {
            this.type = ItemType.ITEM;
            this.item = item;
        }

        NavRow(boolean isAuthorized) {
            // Signed-in users get the sign-out row and everyone else gets the sign-in row.
            this.type = isAuthorized ? ItemType.LOGOUT : ItemType.LOGIN;
        }

    }

}
