/*
 * Runs the store menu. It starts from the categories fragment and swaps in item lists, measure,
 * modifier and store fragments as the user drills down, routing cart work through the injected
 * CartService. The store id comes from the launching intent and goes to the Dagger store module,
 * which injects the presenter in onCreate. onResume asks the presenter to refresh, and its state
 * survives recreation as JSON under menu_state. Cart-count callbacks keep a toolbar cart badge up
 * to date and pass the new cart to a visible MenuItemsFragment. A date picked in the picker
 * becomes both the menu expiry and the order time for this store.
 */
package com.mirotra.customer.core.store.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.animation.DynamicAnimation;
import android.support.animation.SpringAnimation;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.mirotra.customer.core.base.activity.DrawerOptionsActivity;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.application.di.ApplicationComponent;
import com.mirotra.customer.core.common.config.Currency;
import com.mirotra.customer.core.common.format.FormatUtils;
import com.mirotra.customer.core.common.format.Logger;
import com.mirotra.customer.core.common.format.Navigator;
import com.mirotra.customer.core.common.network.json.GsonUtils;
import com.mirotra.customer.core.common.photocrop.DateTimePickerFragment;
import com.mirotra.customer.core.store.cart.MenuItem2;
import com.mirotra.customer.core.store.cart.NamedPrice;
import com.mirotra.customer.core.store.fetch.model.MenuCategory;
import com.mirotra.customer.core.store.fetch.model.Store;
import com.mirotra.customer.core.store.orderitem.StoreActivity;
import com.mirotra.customer.core.store.orderitem.component.DaggerStoreComponent;
import com.mirotra.customer.core.store.orderitem.listeners.OrderItemListener;
import com.mirotra.customer.core.store.orderitem.module.StoreModule;
import com.mirotra.customer.core.store.orderitem.presenter.CartService;
import com.mirotra.customer.core.store.repository.MenuRepository;
import com.mirotra.customer.core.store.repository.ModifierItemPair;
import com.mirotra.customer.core.store.ui.MeasureFragment;
import com.mirotra.customer.core.store.ui.MenuItemsFragment;
import com.mirotra.customer.core.store.ui.ModifiersFragment;
import com.mirotra.customer.core.store.ui.StoreFragment2;
import com.mirotra.customer.core.store.ui.StoreMenuCategoriesFragment;
import com.mirotra.customer.core.R;

import java.math.BigDecimal;
import java.util.Date;

public class StoreMenuActivity extends DrawerOptionsActivity implements DateTimePickerFragment.DateTimeCallback, ModifiersFragment.ModifiersListener, StoreActivity, OrderItemListener {
    /**
     * Injected by DaggerStoreComponent in initComponent; it is package-private because Dagger
     * field injection cannot write private fields. It stays null when initComponent returns early
     * because the extras are missing.
     */
    CartService presenter;
    /**
     * Read from the extra_store_id intent extra and shared with the Dagger module, the menu
     * expiry, the order time and the fragments this activity opens.
     */
    private String storeId;

    /**
     * Runs the action and ignores the view, so an Action0 can act as a click handler.
     */
    static void runClickAction(rx.functions.Action0 action, View view) {
        action.call();
    }

    /**
     * The view is ignored: this always opens the cart.
     */
    void onEditOrderClicked(View view) {
        this.presenter.openCart();
    }

    void onCartClicked(View view) {
        this.presenter.openCart();
    }

    @Override
    protected Fragment loadStores() {
        return StoreMenuCategoriesFragment.newInstance();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.menu_a;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection happens right after super.onCreate, so the presenter is set before onResume
        // calls refresh.
        initComponent(Application.getAppComponent());
    }

    /**
     * When extras are null the code logs, navigates to the main screen and closes this one.
     */
    private void initComponent(ApplicationComponent component) {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            Logger.logException(new NullPointerException());
            Navigator.openMain((Context) this);
            finish();
            return;
        }
        // A missing extra gives null here; onResume tries the lookup again while storeId is empty.
        this.storeId = extras.getString("extra_store_id");
        DaggerStoreComponent.builder().applicationComponent(component).storeModule(new StoreModule(this, this.storeId)).build().inject(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the id while it is null or empty, so the lookup repeats on each resume until it
        // is set.
        if (TextUtils.isEmpty(this.storeId)) {
            this.storeId = getIntent().getExtras().getString("extra_store_id");
        }
        // This runs on every resume, so the presenter refreshes each time the screen comes back
        // into view.
        this.presenter.refresh();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Gson turns the presenter state into a string so it fits in the Bundle;
        // onRestoreInstanceState reads it back as a ModifierItemPair.
        outState.putString("menu_state", GsonUtils.getGson().toJson(this.presenter.saveState()));
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Gson returns null for a null string, so a missing menu_state key gives a null pair, and
        // the null check skips it.
        ModifierItemPair pair = GsonUtils.getGson().fromJson(savedInstanceState.getString("menu_state"), ModifierItemPair.class);
        if (pair != null) {
            this.presenter.restoreState(pair);
        }
    }

    @Override
    public void onNoteEdit(String title, rx.functions.Action0 action) {
        // Sets the app toolbar title and a fixed about_us subtitle, and makes the whole toolbar
        // clickable to run the given action.
        Toolbar toolBar = (Toolbar) findViewById(R.id.app_toolbar);
        toolBar.setTitle(title);
        toolBar.setSubtitle(R.string.about_us);
        toolBar.setOnClickListener(ActionClickListener.create(action));
    }

    @Override
    public void showMessage(String errorMessage) {
        // The picker starts at MenuRepository's expiry for the given key and slides in from the
        // bottom into dialogContainer.
        addFragmentWithAnimations(DateTimePickerFragment.newInstance(MenuRepository.getInstance().getExpiry(errorMessage), getString(R.string.future_menu_date_label)), R.id.dialogContainer, R.anim.slide_from_bottom, R.anim.slide_to_bottom);
    }

    @Override
    public void onDateTimeSelected(Date date) {
        // Both stores are keyed by storeId, so the chosen date applies to this store's menu and to
        // its order time.
        MenuRepository.getInstance().setExpiry(this.storeId, date);
        Application.getAppComponent().getOrderFactory().setOrderTime(this.storeId, date);
        // goBack runs before the check, so the menu reloads only if the fragment left on screen
        // afterwards is the categories list.
        goBack();
        if (getCurrentFragment() instanceof StoreMenuCategoriesFragment) {
            ((StoreMenuCategoriesFragment) getCurrentFragment()).loadMenu();
        }
    }

    @Override
    public void onSectionIndexChanged(int sectionIndex) {
        // The cart button is inflated into the toolbar the first time it is needed and reused
        // after that.
        View cartButton = findViewById(R.id.toolbar_cartButton);
        if (cartButton == null) {
            addToolbarButton(getLayoutInflater().inflate(R.layout.store_v_cart_button, null));
            cartButton = findViewById(R.id.toolbar_cartButton);
        }
        TextView cartQuantity = (TextView) findViewById(R.id.toolbar_cartQuantity);
        String sectionIndexString = cartQuantity.getText().toString();
        // A count of zero or less shows as an empty badge rather than 0.
        String sectionIndexString2 = sectionIndex > 0 ? String.valueOf(sectionIndex) : "";
        // Only a change of text updates the badge; repeated calls with the same count leave it as
        // it is.
        if (!sectionIndexString.equals(sectionIndexString2)) {
            cartQuantity.setText(sectionIndexString2);
            // Example traces: 0 to 3 pops the badge in from scale 0 with an overshoot over 300 ms;
            // 3 to 4 springs it down from 8 pixels above; 4 to 0 just hides it with alpha 0.
            if (sectionIndexString2.isEmpty()) {
                cartQuantity.setAlpha(0.0f);
            } else if (sectionIndexString.isEmpty()) {
                cartQuantity.setScaleX(0.0f);
                cartQuantity.setScaleY(0.0f);
                ViewCompat.animate(cartQuantity).scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setDuration(300).setInterpolator(new OvershootInterpolator()).start();
            } else {
                SpringAnimation animation = new SpringAnimation(cartQuantity, DynamicAnimation.TRANSLATION_Y, 0.0f).setStartValue(-8.0f);
                animation.getSpring().setStiffness(200.0f);
                animation.start();
            }
        }
        // The click listener is reset on every call: here it is DialogClickListener, while
        // onQuantityChanged sets MenuClickListener, so whichever method ran last decides what a
        // tap does.
        cartButton.setOnClickListener(DialogClickListener.create(this));
        Fragment content = getCurrentFragment();
        // Only a MenuItemsFragment on screen receives the cart; other fragments are left alone.
        if (content instanceof MenuItemsFragment) {
            ((MenuItemsFragment) content).onCartChanged(this.presenter.getCart());
        }
    }

    /**
     * Uses the same badge logic as onSectionIndexChanged but with no animation: the badge is only
     * shown or hidden through alpha.
     */
    @Override
    public void onQuantityChanged(int quantity) {
        View cartButton = findViewById(R.id.toolbar_cartButton);
        if (cartButton == null) {
            addToolbarButton(getLayoutInflater().inflate(R.layout.store_v_cart_button, null));
            cartButton = findViewById(R.id.toolbar_cartButton);
        }
        TextView cartQuantity = (TextView) findViewById(R.id.toolbar_cartQuantity);
        String sectionIndexString = cartQuantity.getText().toString();
        String sectionIndexString2 = quantity > 0 ? String.valueOf(quantity) : "";
        if (!sectionIndexString.equals(sectionIndexString2)) {
            cartQuantity.setText(sectionIndexString2);
            if (sectionIndexString2.isEmpty()) {
                cartQuantity.setAlpha(0.0f);
            } else {
                cartQuantity.setAlpha(1.0f);
            }
        }
        cartButton.setOnClickListener(MenuClickListener.create(this));
        Fragment content = getCurrentFragment();
        if (content instanceof MenuItemsFragment) {
            ((MenuItemsFragment) content).onCartChanged(this.presenter.getCart());
        }
    }

    @Override
    public void showWarning(String message) {
        // Opens the order screen with the message and this store's id.
        Navigator.openOrder(this, message, this.storeId);
    }

    @Override
    public CartService getCartService() {
        return this.presenter;
    }

    @Override
    public void fetchGpsLocation() {
        // If the item list is on screen, it just receives the cart. Otherwise the back stack is
        // popped back to the MenuItemsFragment entry, and that fragment gets the cart.
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof MenuItemsFragment) {
            ((MenuItemsFragment) fragment).onCartChanged(this.presenter.getCart());
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Flag 0 keeps the named entry and pops only the entries above it; the cast below needs a
        // fragment registered under the simple class name tag.
        fragmentManager.popBackStack(MenuItemsFragment.class.getSimpleName(), 0);
        ((MenuItemsFragment) fragmentManager.findFragmentByTag(MenuItemsFragment.class.getSimpleName())).onCartChanged(this.presenter.getCart());
    }

    @Override
    public void onItemSelected(MenuItem2 item, Currency currency) {
        // The measure screen receives the item's raw price along with the item and currency.
        replaceFragment(getSupportFragmentManager(), MeasureFragment.newInstance(item, item.rawPrice, currency), R.id.fragmentContainer, true);
    }

    @Override
    public void onItemPriceChanged(MenuItem2 item, BigDecimal quantity, Currency currency) {
        // Opens the same measure screen as onItemSelected.
        replaceFragment(getSupportFragmentManager(), MeasureFragment.newInstance(item, item.rawPrice, currency), R.id.fragmentContainer, true);
    }

    @Override
    public void onModifierSelected(com.mirotra.customer.core.store.fetch.model.MenuItem2 item, Store store) {
        // The item reaches StoreFragment2 as a JSON string, so it must stay serialisable with
        // Gson.
        replaceFragment(getSupportFragmentManager(), StoreFragment2.newInstance(GsonUtils.getGson().toJson(item), store), R.id.fragmentContainer, true);
    }

    @Override
    public void onModifierPriceChanged(com.mirotra.customer.core.store.fetch.model.MenuItem2 item, BigDecimal quantity, Currency currency) {
        // The item reaches ModifiersFragment as JSON, together with the currency and the quantity.
        replaceFragment(getSupportFragmentManager(), ModifiersFragment.newInstance(GsonUtils.getGson().toJson(item), currency, quantity), R.id.fragmentContainer, true);
    }

    @Override
    public void onModifierGroupSelected(MenuCategory category, Currency currency, String comment) {
        // Clears toolbar2's subtitle and click listener before showing the item list for the
        // chosen category.
        this.toolbar2.setSubtitle("");
        this.toolbar2.setOnClickListener(null);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        GsonUtils.getGson();
        replaceFragment(supportFragmentManager, MenuItemsFragment.newInstance(category.id, category.name, this.storeId, currency), R.id.fragmentContainer, true);
    }

    @Override
    public void onModifiersChosen(MenuItem2 item, BigDecimal quantity, NamedPrice namedPrice, @Nullable String dateTime, String comment) {
        // Weightable items get a label from FormatUtils.formatQuantity using the item's unit;
        // other items pass null.
        this.presenter.addToCart(item, quantity, namedPrice, item.weightable.booleanValue() ? FormatUtils.formatQuantity(this, quantity, item.uom) : null);
        // The notify and return steps run after the add, so listeners and the menu see the new
        // cart entry.
        this.presenter.notifyCartChanged();
        this.presenter.returnToMenu();
    }

    @Override
    public void onNoteChanged(String phoneNumber, String note) {
        // Opens the store info screen with the phone number and note passed through.
        Navigator.openStoreInfo(this, phoneNumber, note);
    }
}
