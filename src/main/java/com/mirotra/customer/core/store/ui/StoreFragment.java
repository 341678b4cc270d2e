/*
 * Hosts the store screen. onCreate builds a Dagger component from the optional store id argument,
 * and that component fills orderManager and the CartService presenter. onViewCreated places a
 * categories list in a child holder. Other children (menu items, measure, modifiers and item
 * details) are then swapped in as callbacks arrive through the listener interfaces this class
 * implements. The presenter's state is stored in the bundle as JSON and read back when the view is
 * recreated. The toolbar carries a cart button with a count badge, which is added the first time a
 * quantity callback runs and updated on every later one.
 */
package com.mirotra.customer.core.store.ui;

import android.os.Bundle;
import android.support.animation.DynamicAnimation;
import android.support.animation.SpringAnimation;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirotra.customer.core.base.fragments.NavigationFragment;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.application.di.ApplicationComponent;
import com.mirotra.customer.core.common.config.Currency;
import com.mirotra.customer.core.common.config.DrawerItem;
import com.mirotra.customer.core.common.format.FormatUtils;
import com.mirotra.customer.core.common.format.Logger;
import com.mirotra.customer.core.common.format.Navigator;
import com.mirotra.customer.core.common.format.ThemeAttributes;
import com.mirotra.customer.core.common.network.json.GsonUtils;
import com.mirotra.customer.core.common.photocrop.DateTimePickerFragment;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.order.callbacks.OrderRepository;
import com.mirotra.customer.core.store.cart.MenuItem2;
import com.mirotra.customer.core.store.cart.NamedPrice;
import com.mirotra.customer.core.store.orderitem.StoreActivity;
import com.mirotra.customer.core.store.orderitem.component.DaggerStoreComponent;
import com.mirotra.customer.core.store.orderitem.module.StoreModule;
import com.mirotra.customer.core.store.orderitem.presenter.CartService;
import com.mirotra.customer.core.store.fetch.model.MenuCategory;
import com.mirotra.customer.core.store.fetch.model.Store;
import com.mirotra.customer.core.store.orderitem.listeners.OrderItemListener;
import com.mirotra.customer.core.store.repository.MenuRepository;
import com.mirotra.customer.core.store.repository.ModifierItemPair;
import com.mirotra.customer.core.R;

import java.math.BigDecimal;
import java.util.Date;

import rx.functions.Action0;

public class StoreFragment extends NavigationFragment
        implements ModifiersFragment.ModifiersListener, StoreActivity, OrderItemListener {

    /**
     * Assigned in onViewReady. The badge, note-title and modifier-group methods all dereference
     * it, so they rely on the view already existing.
     */
    private Toolbar toolbar;
    TextView errorLabel;

    /**
     * These fields are package-private so that StoreFragmentMembersInjector can assign them. Both
     * stay null until buildComponent runs in onCreate, and every view callback below depends on
     * them.
     */
    OrderRepository orderManager;
    CartService presenter;

    /**
     * Both factories set the same holder layout. This one also stores the store id, which
     * buildComponent reads back.
     */
    public static StoreFragment newInstance(String storeId) {
        final Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.base_f_fragments_holder);
        args.putString("store_id", storeId);
        StoreFragment menuViewFragment = new StoreFragment();
        menuViewFragment.setArguments(args);
        return menuViewFragment;
    }

    /**
     * With no store_id argument, buildComponent passes a null id to StoreModule.
     */
    public static StoreFragment newEmptyInstance() {
        final Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.base_f_fragments_holder);
        StoreFragment menuViewFragment = new StoreFragment();
        menuViewFragment.setArguments(args);
        return menuViewFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        buildComponent(Application.getAppComponent());
    }

    /**
     * A missing bundle and an empty string both end up as a null id. For example,
     * newEmptyInstance() and newInstance("") each produce StoreModule(this, null), while
     * newInstance("42") passes "42".
     */
    private void buildComponent(ApplicationComponent applicationComponent) {
        String storeId = null;
        Bundle args = getArguments();
        if (args != null) {
            storeId = args.getString("store_id");
        }

        StoreModule storeModule;
        if (TextUtils.isEmpty(storeId)) {
            storeModule = new StoreModule(this, null);
        } else {
            storeModule = new StoreModule(this, storeId);
        }

        // inject assigns orderManager and presenter, so this must finish before onViewCreated
        // touches the presenter.
        DaggerStoreComponent
                .builder()
                .applicationComponent(applicationComponent)
                .storeModule(storeModule).build()
                .inject(this);
    }

    @Override
    protected void onViewReady(View v) {
        toolbar = (Toolbar) findViewById(R.id.app_toolbar);
        errorLabel = (TextView) findViewById(R.id.error_label);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // On recreation, the JSON written by onSaveInstanceState under the same key is parsed
        // back. Gson gives null for a null string, and in that case the restore is skipped.
        if (savedInstanceState != null) {
            String menuStateJson = savedInstanceState.getString("menu_state");
            ModifierItemPair modifierMenuState = GsonUtils.getGson().fromJson(menuStateJson, ModifierItemPair.class);
            if (modifierMenuState != null)
                presenter.restoreState(modifierMenuState);
        }
        ((MainActivity) getActivity()).setToolbarWithHomeState(toolbar, true);
        getActivity().setTitle(ThemeAttributes.getThemeString(getContext(), R.attr.yp_app_name));

        FragmentManager fm = getChildFragmentManager();
        loadStores();
        // The categories child is added only when the holder is empty, so a child that was
        // restored after recreation is not replaced.
        if (fm.findFragmentById(R.id.fragmentHolder) == null) {
            fm.beginTransaction().replace(R.id.fragmentHolder, StoreMenuCategoriesFragment.newInstance(), DrawerItem.MENU.tag).commitAllowingStateLoss();
        }
        presenter.refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The child list is null-checked before its size is logged. Nothing else happens here
        // apart from the refresh below.
        if (getChildFragmentManager().getFragments() != null) {
            Logger.logError("child fragments " + getChildFragmentManager().getFragments().size());
        }
        presenter.refresh();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("menu_state", GsonUtils.getGson().toJson(presenter.saveState()));
    }

    @Override
    public CartService getCartService() {
        return presenter;
    }

    /**
     * Shows the note as the toolbar title under a fixed subtitle, and makes a tap anywhere on the
     * toolbar run callback. onModifierGroupSelected clears both of these again.
     */
    @Override
    public void onNoteEdit(String note, Action0 callback) {
        toolbar.setTitle(note);
        toolbar.setSubtitle(R.string.about_us);
        toolbar.setOnClickListener(ToolbarClickListener.create(callback));
    }

    /**
     * ToolbarClickListener calls this. The clicked view is ignored and only the action runs.
     */
    static void invokeAction(Action0 action, View __) {
        action.call();
    }

    /**
     * The date argument is used as the key for the stored expiry. The picker slides in from the
     * bottom into dialogContainer, pre-set to that expiry.
     */
    @Override
    public void showMessage(String date) {
        Date savedExpiry = MenuRepository.getInstance().getExpiry(date);

        DateTimePickerFragment dateTimePickerFragment = DateTimePickerFragment.newInstance(savedExpiry, getString(R.string.future_menu_date_label));
        addFragmentToContainer(dateTimePickerFragment, R.id.dialogContainer, R.anim.slide_from_bottom, R.anim.slide_to_bottom);
    }

    /**
     * Saves the picked date under the presenter's store id, also as the cart's order time. If the
     * categories list is the current child, it reloads its menu.
     */
    public void setMenuDate(Date date) {
        MenuRepository.getInstance().setExpiry(presenter.getStoreId(), date);
        orderManager.setOrderTime(presenter.getStoreId(), date);
        goBack();

        // The check runs after goBack, and only a categories list reloads its menu. Any other
        // current child is left as it is.
        if (currentChild() instanceof StoreMenuCategoriesFragment) {
            ((StoreMenuCategoriesFragment)currentChild()).loadMenu();
        }
    }

    /**
     * Updates the toolbar cart badge with an animation, attaches the cart listener, then hands the
     * cart to a MenuItemsFragment if one is in front.
     */
    @Override
    public void onSectionIndexChanged(final int articlesCount) {

        if (getContext() == null) {
            Logger.logError("Context is null for order button drawing");
            return;
        }
        // A button view is inflated on every call, but it is attached only when the toolbar has no
        // cart button yet. On later calls the inflated view is simply dropped.
        View orderButton = LayoutInflater.from(getContext()).inflate(R.layout.store_v_cart_button, null);
        LinearLayout toolbarArea = (LinearLayout) toolbar.findViewById(R.id.toolbarArea);
        View cartButton = toolbar.findViewById(R.id.toolbar_cartButton);
        if (cartButton == null) {
            // Clears the area and pins it to the top right before adding the button. The button is
            // then looked up again, because the first lookup returned null.
            toolbarArea.removeAllViews();
            Toolbar.LayoutParams params = (Toolbar.LayoutParams) toolbarArea.getLayoutParams();
            params.gravity = Gravity.RIGHT | Gravity.TOP;
            toolbarArea.setLayoutParams(params);
            toolbarArea.addView(orderButton);
            cartButton = toolbar.findViewById(R.id.toolbar_cartButton);
        }

        TextView orderLabel = (TextView) toolbar.findViewById(R.id.toolbar_cartQuantity);

        // Update order label animation
        String newLabel = (articlesCount > 0) ? String.valueOf(articlesCount) : "";
        // A count of zero or below gives an empty label, so the badge hides. For example, 0 gives
        // "" and 3 gives "3".
        String currentLabel = orderLabel.getText().toString();
        // If the label text would not change, nothing is animated, so repeated calls with the same
        // count do not replay the effect.
        if (!currentLabel.equals(newLabel)) {
            // Set new label
            orderLabel.setText(newLabel);
            // Reveal animation
            if (newLabel.isEmpty() == true) {
                // The label is hidden by alpha rather than visibility. The scale-in branch below
                // animates alpha back to 1 when a count returns.
                orderLabel.setAlpha(0.0f);
            } else if (currentLabel.isEmpty() == true) {
                // Going from empty to a count: the label starts at zero scale and grows with an
                // overshoot over 300 ms.
                orderLabel.setScaleX(0.0f);
                orderLabel.setScaleY(0.0f);
                ViewCompat.animate(orderLabel)
                        .scaleX(1.0f)
                        .scaleY(1.0f)
                        .alpha(1.0f)
                        .setDuration(300L)
                        .setInterpolator(new OvershootInterpolator())
                        .start();
            } else {
                // For a change between two non-empty counts, the label starts 8 px above its rest
                // position and springs back down to 0.
                SpringAnimation spring = new SpringAnimation(orderLabel, DynamicAnimation.TRANSLATION_Y, 0);
                spring.setStartValue(-8.0f);
                spring.getSpring().setStiffness(200.0f);
                spring.start();
            }
        }

        // Order button click listener
        cartButton.setOnClickListener(CartButtonClickListener.create(this));

        // Pass the cart to the menu items list
        Fragment currentFragment = currentChild();
        // Only a MenuItemsFragment that is currently in front receives the new cart. Other
        // children are not told about the change.
        if (currentFragment instanceof MenuItemsFragment) {
            ((MenuItemsFragment)currentFragment).onCartChanged(presenter.getCart());
        }
    }

    /**
     * This and onCartButtonTappedAlt both just open the cart through the presenter.
     */
    void onCartButtonTapped(View __) {
        presenter.openCart();
    }

    /**
     * Performs the same toolbar badge update as onSectionIndexChanged, but without animation. It
     * sets alpha directly and gives the button the Alt listener.
     */
    @Override
    public void onQuantityChanged(final int articlesCount) {

        if (getContext() == null) {
            Logger.logError("Context is null for order button drawing");
            return;
        }
        View orderButton = LayoutInflater.from(getContext()).inflate(R.layout.store_v_cart_button, null);
        LinearLayout toolbarArea = (LinearLayout) toolbar.findViewById(R.id.toolbarArea);
        View cartButton = toolbar.findViewById(R.id.toolbar_cartButton);
        if (cartButton == null) {
            toolbarArea.removeAllViews();
            Toolbar.LayoutParams params = (Toolbar.LayoutParams) toolbarArea.getLayoutParams();
            params.gravity = Gravity.RIGHT | Gravity.TOP;
            toolbarArea.setLayoutParams(params);
            toolbarArea.addView(orderButton);
            cartButton = toolbar.findViewById(R.id.toolbar_cartButton);
        }

        TextView orderLabel = (TextView) toolbar.findViewById(R.id.toolbar_cartQuantity);

        // Update order label
        String newLabel = (articlesCount > 0) ? String.valueOf(articlesCount) : "";
        String currentLabel = orderLabel.getText().toString();
        if (!currentLabel.equals(newLabel)) {
            // Set new label
            orderLabel.setText(newLabel);
            // Alpha is set back to 1 here, so a label hidden by an earlier empty count becomes
            // visible again without scaling.
            if (newLabel.isEmpty() == true) {
                orderLabel.setAlpha(0.0f);
            } else {
                orderLabel.setAlpha(1.0f);
            }
        }

        // Order button click listener
        cartButton.setOnClickListener(AltCartButtonClickListener.create(this));

        // Pass the cart to the menu items list
        Fragment currentFragment = currentChild();
        if (currentFragment instanceof MenuItemsFragment) {
            ((MenuItemsFragment)currentFragment).onCartChanged(presenter.getCart());
        }
    }

    void onCartButtonTappedAlt(View __) {
        presenter.openCart();
    }

    /**
     * Forwards the warning text to Navigator.openOrder together with the presenter's store id.
     */
    @Override
    public void showWarning(String warning) {
        Navigator.openOrder(getActivity(), warning, presenter.getStoreId());
    }

    /**
     * Makes sure a MenuItemsFragment shows the current cart. If another child is on top, the back
     * stack is popped back to the entry named after MenuItemsFragment (flag 0 keeps that entry),
     * and the fragment found under that tag is updated.
     */
    @Override
    public void fetchGpsLocation() {
        FragmentManager fm = getChildFragmentManager();

        Fragment currentFragment = currentChild();
        if (currentFragment instanceof MenuItemsFragment) {
            ((MenuItemsFragment)currentFragment).onCartChanged(presenter.getCart());
        } else {
            // The name used here is the same string that onModifierGroupSelected passes when it
            // pushes the items list.
            fm.popBackStack(MenuItemsFragment.class.getSimpleName(), 0);
            ((MenuItemsFragment) fm.findFragmentByTag(MenuItemsFragment.class.getSimpleName()))
                    .onCartChanged(presenter.getCart());
        }

        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.enableUpNavigation();
    }

    /**
     * Both item callbacks push a MeasureFragment built from the item's own rawPrice and the given
     * currency.
     */
    @Override
    public void onItemPriceChanged(MenuItem2 menuItem, BigDecimal price, Currency currency) {
        pushFragment(MeasureFragment.newInstance(menuItem, menuItem.rawPrice, currency));
    }

    @Override
    public void onItemSelected(MenuItem2 menuItem, Currency currency) {
        pushFragment(MeasureFragment.newInstance(menuItem, menuItem.rawPrice, currency));
    }

    /**
     * The fetched model item is passed to ModifiersFragment as JSON, together with the currency
     * and price.
     */
    @Override
    public void onModifierPriceChanged(com.mirotra.customer.core.store.fetch.model.MenuItem2 menuItem, BigDecimal price, Currency currency) {
        replaceFragmentWithBackStack(ModifiersFragment.newInstance(GsonUtils.getGson().toJson(menuItem), currency, price), "ModifiersFragment");
    }

    /**
     * Opens the item details screen, passing the item as JSON along with the store.
     */
    @Override
    public void onModifierSelected(com.mirotra.customer.core.store.fetch.model.MenuItem2 menuItem, Store storeDto) {
        replaceFragmentWithBackStack(StoreFragment2.newInstance(GsonUtils.getGson().toJson(menuItem), storeDto), "MenuItemFragment");
    }

    /**
     * The subtitle and toolbar click set by onNoteEdit are cleared before the items list replaces
     * the current child.
     */
    @Override
    public void onModifierGroupSelected(MenuCategory modifierGroup, Currency currency, String objectId) {
        toolbar.setSubtitle("");
        toolbar.setOnClickListener(null);
        replaceFragmentWithBackStack(MenuItemsFragment.newInstance(modifierGroup.id, modifierGroup.name, objectId, currency), "MenuItemsFragment");

    }

    @Override
    public void onNoteChanged(String storeId, String note) {
        Navigator.openStoreInfo(getActivity(), storeId, note);
    }

    @Override
    public void onModifiersChosen(MenuItem2 menuItem, BigDecimal finalPrice, NamedPrice fetch, @Nullable String note, String quantity) {
        // A quantity text is built only for weightable items; otherwise it is null. The note and
        // quantity parameters are not passed on. The badge is updated before the item list shows.
        String quantityFormatted = menuItem.weightable
                ? FormatUtils.formatQuantity(getContext(), finalPrice, menuItem.uom)
                : null;
        // addToCart, notifyCartChanged and returnToMenu run in this order, which is the same
        // sequence StoreFragment2.loadStores uses for items without modifiers.
        presenter.addToCart(menuItem, finalPrice, fetch, quantityFormatted);
        presenter.notifyCartChanged();
        presenter.returnToMenu();
    }
}
