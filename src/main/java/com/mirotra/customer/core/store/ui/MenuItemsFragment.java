/*
 * Lists the menu items of one store category, switching between loading, empty and content views,
 * with a cart button that slides in while the cart has a selection. onViewCreated reads category,
 * store and currency from the arguments, then waits for the cart service's store stream before
 * loading the category from MenuRepository. onMenuLoaded and onMenuError both refresh the cart
 * button and choose between the empty view and an ItemAdapter over the stored menu.
 * applyCartMargin and scrollToLastItem keep the last row clear of the cart button, both using 60
 * dp as its height.
 */
package com.mirotra.customer.core.store.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.analytics.AnalyticsTracker;
import com.mirotra.customer.core.common.config.Currency;
import com.mirotra.customer.core.common.format.LoadingStateController;
import com.mirotra.customer.core.common.format.ViewAnimations;
import com.mirotra.customer.core.common.network.json.GsonUtils;
import com.mirotra.customer.core.common.network2.NetUtils;
import com.mirotra.customer.core.store.adapter.ItemAdapter;
import com.mirotra.customer.core.store.cart.SelectionState;
import com.mirotra.customer.core.store.orderitem.StoreActivity;
import com.mirotra.customer.core.store.orderitem.presenter.CartService;
import com.mirotra.customer.core.store.fetch.model.MenuCategory;
import com.mirotra.customer.core.store.repository.MenuRepository;
import com.mirotra.customer.core.R;

public class MenuItemsFragment extends BaseFragment {

    private MenuCategory menu;

    private Currency currency;

    private String categoryId;

    private String storeId;

    private LoadingStateController loader;

    private Button cartButton;

    private RecyclerView itemsList;

    public static Fragment newInstance(String id, String name, String storeId, Currency currency) {
        MenuItemsFragment fragment = new MenuItemsFragment();

        Bundle arguments = new Bundle();
        arguments.putInt("layoutIdArg", R.layout.restaurants_f_menu_items);
        arguments.putString("category_id", id);
        arguments.putString("category_name", name);
        arguments.putString("store_id", storeId);
        arguments.putString("currency", GsonUtils.getGson().toJson(currency));
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    protected void onViewReady(View rootView) {
        cartButton = (Button) findViewById(R.id.menu_cartButton);

        itemsList = (RecyclerView) findViewById(R.id.restaurantMenuItemsList);

        bindClickListener(R.id.menu_cartButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadStores().openCart();
            }
        });
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        AnalyticsTracker.logStartPage("mirotra.customer.menuItem.list");

        loader = new LoadingStateController.LoadingStateBuilder()
                .contentView(rootView.findViewById(R.id.restaurantMenuItemsList))
                .loadingView(rootView.findViewById(R.id.loading_ui))
                .emptyView(rootView.findViewById(R.id.empty_ui))
                .build();

        Bundle arguments = getArguments();
        // Arguments are read without a null check, so the fragment must be created through
        // newInstance.
        categoryId = arguments.getString("category_id");
        String title = arguments.getString("category_name");
        String currencyJson = arguments.getString("currency");
        currency = GsonUtils.getGson().fromJson(currencyJson, Currency.class);
        storeId = arguments.getString("store_id");

        getActivity().setTitle(title);

        itemsList.setHasFixedSize(true);

        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        itemsList.setItemAnimator(itemAnimator);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        itemsList.setLayoutManager(layoutManager);

        // The loading view stays until a callback runs; flatMap starts the category request only
        // after the cart service emits a store, with results going to MenuLoadAction and errors to
        // MenuErrorAction.
        loader.showLoading();
        viewSubscriptions.add(loadStores()
                .observeStore()
                .flatMap(store -> MenuRepository.getInstance().loadModifierGroup(storeId, categoryId))
                .subscribe(MenuLoadAction.create(this),
                        MenuErrorAction.create(this)));
    }

    /**
     * hasView drops results that arrive after the view is gone; a null category or one without
     * items shows the empty view.
     */
    void onMenuLoaded(MenuCategory category) {
        if (hasView()) {
            menu = category;
            onCartChanged(loadStores().getCart());
            if (menu == null || menu.menuItems.isEmpty()) {
                loader.showEmpty();
            } else {
                final ItemAdapter itemAdapter = new ItemAdapter(getActivity(), menu.menuItems, loadStores(), currency, this);
                itemsList.setAdapter(itemAdapter);
                loader.showContent();
            }
        }
    }

    /**
     * The error is not inspected and menu is left unchanged, so a failed reload keeps showing the
     * last loaded items, while a failure before any load leaves menu null and shows the empty
     * view.
     */
    void onMenuError(Throwable throwable) {
        if (hasView()) {
            onCartChanged(loadStores().getCart());
            if (menu == null || menu.menuItems.isEmpty()) {
                loader.showEmpty();
            } else {
                final ItemAdapter itemAdapter = new ItemAdapter(getActivity(), menu.menuItems, loadStores(), currency, this);
                itemsList.setAdapter(itemAdapter);
                loader.showContent();
            }
        }
    }

    private CartService loadStores() {
        return ((StoreActivity) getActivity()).getCartService();
    }

    /**
     * On being shown again the title comes from the loaded menu's name instead of the category
     * name argument, and is left unchanged until a menu has loaded.
     */
    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        if (!isHidden && menu != null) {
            getActivity().setTitle(menu.name);
        }
    }

    /**
     * With a selection the label shows the item count, and the button slides in only if not
     * already visible, so later changes just update the count.
     */
    public void onCartChanged(SelectionState state) {
        if (hasView()) {
            if (state.selected) {
                cartButton.setText(getString(R.string.menu_button_cart_label, state.count));
                if (cartButton.getVisibility() != View.VISIBLE) {
                    ViewAnimations.showWithAnimation(cartButton, MenuRefreshAction.create(this), R.anim.slide_from_bottom);
                }
            } else {
                // INVISIBLE keeps the button's layout slot; the list's bottom margin is reset to 0
                // to undo applyCartMargin.
                cartButton.setVisibility(View.INVISIBLE);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) itemsList.getLayoutParams();
                params.bottomMargin = 0;
                itemsList.setLayoutParams(params);
            }
        }
    }

    final void applyCartMargin() {
        // Leave room under the list for the cart button
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) itemsList.getLayoutParams();
        // On a screen with density 2, 60 dp is 120 px; MenuReloadRunnable then runs 20 ms later on
        // the current thread's looper.
        params.bottomMargin = (int) NetUtils.dpToPx(getContext(), 60);
        itemsList.setLayoutParams(params);

        new Handler().postDelayed(MenuReloadRunnable.create(this), 20);
    }

    final void scrollToLastItem() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) itemsList.getLayoutManager();

        if (itemsList.getAdapter() != null) {
            // Scrolls only when the final row is on screen: with 10 items, position 9 visible
            // triggers a 60 dp smooth scroll so that row is not covered by the cart button.
            if (layoutManager.findLastVisibleItemPosition() == itemsList.getAdapter().getItemCount() - 1) {

                int cartButtonHeightDp = 60;
                int cartButtonHeightPx = (int) NetUtils.dpToPx(getContext(), cartButtonHeightDp);

                itemsList.smoothScrollBy(0, cartButtonHeightPx);
            }
        }
    }

}
