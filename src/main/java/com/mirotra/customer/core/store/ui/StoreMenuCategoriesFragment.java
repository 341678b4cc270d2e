/*
 * Shows one store's menu as a two-column grid of categories, optionally mixed with promotions, and
 * switches between loading, content, empty and error views. onViewReady finds the views and binds
 * click handlers, while onViewCreated builds the loading-state controller, layout manager and
 * adapter. Each onResume starts a fresh load from the presenter's store stream. loadStore records
 * the store, updates the title and future-date row, and picks the data source; showMenuItems and
 * showError render results only while the view exists. The presenter is the CartService of the
 * hosting StoreActivity.
 */
package com.mirotra.customer.core.store.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mirotra.customer.core.base.activity.BaseActivity;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.browse.StoreListHolderFragment;
import com.mirotra.customer.core.common.analytics.AnalyticsTracker;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.format.Dialogs;
import com.mirotra.customer.core.common.format.FormatUtils;
import com.mirotra.customer.core.common.format.LoadingStateController;
import com.mirotra.customer.core.common.format.Navigator;
import com.mirotra.customer.core.common.network.ApiClient;
import com.mirotra.customer.core.main.errors.StoreNotFoundException;
import com.mirotra.customer.core.promo.adapter.PromoAdapter;
import com.mirotra.customer.core.promo.remote.dto.PromoData;
import com.mirotra.customer.core.store.adapter.StorePromoAdapter;
import com.mirotra.customer.core.store.cart.ItemLists;
import com.mirotra.customer.core.store.orderitem.StoreActivity;
import com.mirotra.customer.core.store.orderitem.presenter.CartService;
import com.mirotra.customer.core.store.fetch.model.Store;
import com.mirotra.customer.core.store.fetch.model.Tenant;
import com.mirotra.customer.core.store.repository.MenuRepository;
import com.mirotra.customer.core.R;

import java.util.Date;
import java.util.List;

public class StoreMenuCategoriesFragment extends BaseFragment implements PromoAdapter.OnPromoClickListener {

    private RecyclerView categoriesList;
    private TextView errorLabel;
    private TextView emptyLabel;
    private TextView futureDateLabel;
    private View futureRow, futureShadow;

    private LoadingStateController loadingState;

    private String storeId;
    private Store store;

    StorePromoAdapter adapter;

    /**
     * The layout is passed in the arguments under layoutIdArg rather than inflated here.
     */
    public static Fragment newInstance() {
        Fragment fragment = new StoreMenuCategoriesFragment();
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.restaurants_f_menu_categories);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onViewReady(View view) {
        categoriesList = (RecyclerView) findViewById2(R.id.restaurantMenuCategoriesList);
        futureDateLabel = (TextView) findViewById2(R.id.menu_futureDate);
        futureRow = findViewById2(R.id.menu_futureRow);
        futureShadow = findViewById2(R.id.menu_futureShadow);
        errorLabel = (TextView) findViewById2(R.id.error_label);
        emptyLabel = (TextView) findViewById2(R.id.empty_ui);
        emptyLabel.setText(R.string.menu_empty_label);

        bindClickListener(R.id.try_again_button, ReviewsRefreshClickListener.create(this));
        bindClickListener(R.id.menu_futureRow, DetailsClickListener.create(this));

        // Gives the future-date app bar a NoDragCallback, creating a Behavior when the layout
        // params have none, and sets the params back so the change takes effect.
        AppBarLayout appBar = (AppBarLayout) findViewById2(R.id.menu_futureDateAppBar);
        CoordinatorLayout.LayoutParams appBarLayoutParams = (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();
        AppBarLayout.Behavior behaviour = (AppBarLayout.Behavior) appBarLayoutParams.getBehavior();
        if (behaviour == null) {
            behaviour = new AppBarLayout.Behavior();
        }
        behaviour.setDragCallback(new StoreListHolderFragment.NoDragCallback());
        appBarLayoutParams.setBehavior(behaviour);
        appBar.setLayoutParams(appBarLayoutParams);
    }

    final void onFutureRowClick(View view) {
        requestMenuDate();
    }

    void onTryAgainClick(View view) {
        reload();
    }

    private void requestMenuDate() {
        getPresenter().showMenuDatePicker(storeId);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AnalyticsTracker.logStartPage("mirotra.customer.menuCategories.list.common");
        loadingState = new LoadingStateController.LoadingStateBuilder()
                .loadingView(view.findViewById(R.id.loading_ui))
                .contentView(view.findViewById(R.id.restaurantMenuCategoriesList))
                .errorView(view.findViewById(R.id.error_ui))
                .emptyView(view.findViewById(R.id.empty_ui))
                .inAnimation(R.anim.new_fade_in)
                .outAnimation(R.anim.new_fade_out)
                .build();

        // categoriesList must already have been found by onViewReady, or these calls throw
        // NullPointerException.
        categoriesList.setHasFixedSize(true);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        categoriesList.setItemAnimator(itemAnimator);

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        categoriesList.setLayoutManager(layoutManager);


        // The adapter is created here but attached to the list only in showMenuItems; its span
        // lookup decides how many of the two columns each item takes.
        adapter = new StorePromoAdapter(getActivity(), this, getPresenter());

        layoutManager.setSpanSizeLookup(adapter.getSpanSizeLookup());
    }

    /**
     * Returns the menu expiry date MenuRepository holds for this store, or null when it has none;
     * updateFutureDate shows null as the current time.
     */
    @Nullable
    private Date parseMenuDate(String storeId) {
        return MenuRepository.getInstance().getExpiry(storeId);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadMenu();
    }

    /**
     * Shows the loading view first, then subscribes to the presenter's store stream through helper
     * objects bound to this fragment.
     */
    public void loadMenu() {
        loadingState.showLoading();
        getPresenter().observeStore()
                .flatMap(ReviewsMapper.create(this))
                .subscribe(ReviewsResultAction.create(this), ReviewsFailureAction.create(this));
    }

    /**
     * Caches the store and its id first, because showMenuItems later reads store.tenant and
     * storeId; store itself must be non-null. A null id yields an error stream carrying
     * StoreNotFoundException. When promo campaigns are on, zip waits for both the modifier groups
     * and the store promotions and combines them; otherwise only the groups are loaded and mapped.
     */
    rx.Observable<ItemLists> loadStore(Store store) {
        this.store = store;
        this.storeId = this.store.storeId;

        // Passes the store name and a callback that opens the store info through the presenter.
        getPresenter().showStoreTitle(this.store.storeName, ReviewsReloadAction.create(this));

        updateFutureDate(this.store);

        if (storeId != null) {

            return store.showPromoCampaigns ?
                    rx.Observable.zip(MenuRepository.getInstance().loadModifierGroups(storeId),
                            Application.getAppComponent().getStoreService().getStorePromotions(storeId),
                            ReviewsPairCombiner.create())
                    : MenuRepository.getInstance().loadModifierGroups(storeId).map(ReviewsListMapper.create());
        } else {
            return rx.Observable.error(new StoreNotFoundException());
        }
    }

    /**
     * Wraps category groups with no promo items.
     */
    static ItemLists toMenuData(List groups)
    {
        return new ItemLists(groups, null);
    }

    void showMenuItems(ItemLists menuData) {
        // Returns early when the view is gone, since results can arrive after the view is
        // destroyed.
        if (getView() == null) {
            return;
        }

        if (menuData.groups != null && !menuData.groups.isEmpty()) {
            adapter.setData(menuData.groups, menuData.promoItems, store.tenant);

            loadingState.showContent();
        } else {
            loadingState.showEmpty();
        }

        categoriesList.setAdapter(adapter);

        // Syncs the current order with the loaded menu; any product ids it reports as missing
        // trigger the unavailable-items dialog and a cart-changed notice to the presenter.
        List<String> missingProductIds = Application.getAppComponent().getOrderFactory().applyStoreMenu(menuData.groups, storeId);

        if (!missingProductIds.isEmpty()) {
            showUnavailableItems(missingProductIds, storeId);
            getPresenter().notifyCartChanged();
        }
    }

    void showError(Throwable throwable) {
        if (getView() == null) {
            return;
        }
        loadingState.showError();
        // The text comes from ApiClient.buildErrorMessage for this throwable.
        errorLabel.setText(ApiClient.buildErrorMessage(throwable, this).getMessage());
    }

    private void updateFutureDate(Store store)
    {
        // When the store offers a future menu, the row and shadow are shown, and the label holds
        // the formatted expiry date or the current-time text when none is stored; otherwise both
        // are hidden.
        if (store.showFutureMenu) {
            Date futureDate = parseMenuDate(store.storeId);

            futureRow.setVisibility(View.VISIBLE);
            futureShadow.setVisibility(View.VISIBLE);
            futureShadow.setMinimumHeight(5000);

            if (futureDate != null) {
                futureDateLabel.setText(FormatUtils.formatDottedDateTimeAlt(futureDate));
            } else {
                futureDateLabel.setText(R.string.current_time);
            }
        } else {
            futureRow.setVisibility(View.GONE);
            futureShadow.setVisibility(View.GONE);
        }
    }

    public void showUnavailableItems(final List<String> productItemIds, final String storeId) {
        // Shows a confirm dialog with the unavailable-items title and details strings; its button
        // handler calls clearDialog.
        Dialogs.showConfirmDialog(getContext(), getString(R.string.items_unavailable_title), getString(R.string.items_unavailable_details), (dia, which) -> clearDialog(dia));
    }

    static void clearDialog(DialogInterface dia) {}

    /**
     * Requires the fragment to be attached to a StoreActivity: a different host throws
     * ClassCastException, and a detached fragment throws NullPointerException.
     */
    private CartService getPresenter()
    {
        return ((StoreActivity) getActivity()).getCartService();
    }

    void reload() {
        loadMenu();
    }

    void openStoreInfo() {
        getPresenter().openStoreInfo();
    }

    @Override
    public void onPromoClick(PromoData promoData, Tenant tenant){
        Navigator.openPromoActivity((BaseActivity) getActivity(), promoData, tenant);
    }
}
