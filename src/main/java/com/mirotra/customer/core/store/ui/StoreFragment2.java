/*
 * Shows one menu item's details. onViewCreated rebuilds the fetched item and the store from JSON
 * arguments, wraps the item in a cart-side MenuItem2, and fills the image, name, price, promo
 * price, description and points views. The add button leads to loadStores, which goes through the
 * host activity's CartService to either add the item or show it for modifier choice. Tapping a
 * loaded bitmap opens the shared PhotoViewer. The viewer then calls back through
 * PhotoViewerListener, using photoPlace, modifiers and selectedIndex as the state kept between
 * openPhotoViewer and later callbacks. The host activity has to implement StoreActivity.
 */
package com.mirotra.customer.core.store.ui;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.analytics.AnalyticsTracker;
import com.mirotra.customer.core.common.format.FormatUtils;
import com.mirotra.customer.core.common.format.ImageLoader;
import com.mirotra.customer.core.common.misc.PlaceholderTarget;
import com.mirotra.customer.core.common.network.json.GsonUtils;
import com.mirotra.customer.core.common.network2.DisplayUtils;
import com.mirotra.customer.core.common.views.ImageReceiver;
import com.mirotra.customer.core.common.views.PhotoViewer;
import com.mirotra.customer.core.store.cart.MenuItem2;
import com.mirotra.customer.core.store.orderitem.StoreActivity;
import com.mirotra.customer.core.store.orderitem.presenter.CartService;
import com.mirotra.customer.core.store.fetch.model.Image;
import com.mirotra.customer.core.store.fetch.model.ModifierGroup;
import com.mirotra.customer.core.store.fetch.model.Store;
import com.mirotra.customer.core.R;

import java.math.BigDecimal;
import java.util.List;

public class StoreFragment2 extends BaseFragment implements PhotoViewer.PhotoViewerListener{

   /**
    * This is the cart-side copy of menuItem, created in onViewCreated. It stays null if the
    * arguments carry no item.
    */
   private MenuItem2 menuItem2 ;
   ImageView item_m_image;
    /**
     * Index into modifiers of the photo shown in the viewer. It is reset to 0 on every view
     * creation.
     */
    private int selectedIndex;
    private TextView itemName;
    private TextView textView;
    private Store storeDto;
    private TextView price;
    private TextView promoPrice;
    private TextView description;
    private View applyPoints;
    Button add_button;
    private PhotoViewer.PhotoPlace photoPlace;
    /**
     * The image list given to PhotoViewer. It is built on the first open with the main image moved
     * to the front, and reused after that.
     */
    private List<Image> modifiers;
    private View view;
    /**
     * The fetched model parsed from the menuItem argument. loadStores copies the chosen quantity
     * into it before showItem.
     */
    private com.mirotra.customer.core.store.fetch.model.MenuItem2 menuItem;


    /**
     * Both the item and the store are carried in the arguments as JSON strings.
     */
    public static Fragment newInstance(String menuItemJson, Store storeDto) {
        StoreFragment2 fragment = new StoreFragment2();
        Bundle bundle = new Bundle();
        bundle.putInt("layoutIdArg", R.layout.restaurant_f_menu_item);
        bundle.putString("menuItem", menuItemJson);
        bundle.putString("store_dto", GsonUtils.getGson().toJson(storeDto));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onViewReady(View v) {
        item_m_image = (ImageView) findViewById(R.id.itemImage);
        view = findViewById(R.id.imageLayout);
        add_button = (Button) findViewById(R.id.add_button);
        itemName = (TextView) findViewById(R.id.itemName);
        textView = (TextView) findViewById(R.id.item_placeholderText);
        price = (TextView) findViewById(R.id.item_price);
        promoPrice = (TextView) findViewById(R.id.item_priceWithPromo);
        description = (TextView) findViewById(R.id.item_description);
        applyPoints = findViewById(R.id.item_pointsApplyable);
        bindClickListener(R.id.add_button, AddButtonClickListener.create(this));
    }

    final void onAddButtonClick(View __) {
        loadStores();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AnalyticsTracker.logStartPage("mirotra.customer.menuItem.details");
        selectedIndex = 0;

        Bundle bundle = getArguments();

        if (bundle != null) {
            String menuItemJson = bundle.getString("menuItem");
            String storeJsonDto = bundle.getString("store_dto");

            // Without item JSON, or when the JSON parses to null, the method returns early and the
            // views keep their layout defaults.
            if (menuItemJson == null)
                return;

            menuItem = GsonUtils.getGson().fromJson(menuItemJson, com.mirotra.customer.core.store.fetch.model.MenuItem2.class);
            storeDto = GsonUtils.getGson().fromJson(storeJsonDto, Store.class);
            if (menuItem == null) {
                return;
            }

            menuItem2 = new MenuItem2(menuItem);

            add_button.setText(R.string.add_item);

            // Only items with an image id load a picture and get the tap listener. Otherwise a
            // transparent colour is loaded and the image is not clickable.
            if (menuItem2.image != null && menuItem2.image.imageId != null) {
                ImageLoader
                        .loadSquare(menuItem2.image.imageId, 223, true)
                        .placeholder(R.color.transparent)
                        .error(R.color.transparent)
                        .into(item_m_image, new PlaceholderTarget(textView));
                item_m_image.setOnClickListener(StoreClickListener.create(this));
            } else {
                ImageLoader.getPicasso()
                        .load(R.color.transparent)
                        .placeholder(R.color.transparent)
                        .into(item_m_image);
            }

            itemName.setText(menuItem2.name);
            // The placeholder text is the first character of the name, so "Pizza" shows "P".
            textView.setText(menuItem2.name.substring(0, 1));

            // The positive-price test uses the model's price, while the text uses menuItem2. At a
            // price of zero or below, the label shows getTotalPrice inside the from_price_item
            // string. Weightable items are formatted with the currency and a unit abbreviation;
            // all others are formatted by the store.
            if (menuItem.price.compareTo(BigDecimal.ZERO) > 0) {
                price.setText(menuItem2.weightable
                        ? FormatUtils.formatCurrencyWithUnit(menuItem2.price, storeDto.tenant.currency,
                        getString(menuItem2.uom.abbreviationRes))
                        : FormatUtils.formatStoreAmount(menuItem2.price, storeDto));
            } else {
                price.setText(getString(R.string.from_price_item, menuItem2.weightable
                        ? FormatUtils.formatCurrencyWithUnit(menuItem2.getTotalPrice(), storeDto.tenant.currency,
                        getString(menuItem2.uom.abbreviationRes))
                        : FormatUtils.formatStoreAmount(menuItem2.getTotalPrice(), storeDto)));
            }

            // BigDecimal compareTo ignores scale, so 5.0 and 5.00 count as equal. Any real
            // difference, higher or lower, strikes through the regular price and shows the promo
            // label. A promo price of zero or below shows the minimum total in the from-price
            // format.
            if (menuItem2.price.compareTo(menuItem2.priceWithPromo) != 0) {
                price.setPaintFlags(price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                promoPrice.setVisibility(View.VISIBLE);
                if (menuItem2.priceWithPromo.compareTo(BigDecimal.ZERO) > 0) {
                    promoPrice.setText(menuItem2.weightable
                            ? FormatUtils.formatCurrencyWithUnit(menuItem2.priceWithPromo, storeDto.tenant.currency,
                            getString(menuItem2.uom.abbreviationRes))
                            : FormatUtils.formatStoreAmount(menuItem2.priceWithPromo, storeDto));
                } else {
                    promoPrice.setText(getString(R.string.from_price_item, menuItem2.weightable
                            ? FormatUtils.formatCurrencyWithUnit(menuItem2.getMinimumTotalPrice(), storeDto.tenant.currency,
                            getString(menuItem2.uom.abbreviationRes))
                            : FormatUtils.formatStoreAmount(menuItem2.getMinimumTotalPrice(), storeDto)));
                }
            }

            // The points marker appears only for a positive pointsQuota. A null or zero quota
            // hides it.
            if (menuItem2.pointsQuota != null && menuItem2.pointsQuota.compareTo(BigDecimal.ZERO) > 0) {
                applyPoints.setVisibility(View.VISIBLE);
            } else {
                applyPoints.setVisibility(View.GONE);
            }

            description.setText(menuItem2.description);

            showAddLabel();

            getActivity().setTitle(menuItem2.name);
        }
    }

    /**
     * openPhotoViewer casts the drawable to BitmapDrawable, so taps made before a bitmap has
     * loaded are ignored.
     */
    final void onImageClick(View __) {
            if (item_m_image.getDrawable() != null && item_m_image.getDrawable() instanceof BitmapDrawable) {
                openPhotoViewer();
        }
    }


    /**
     * Puts the item name back as the activity title whenever this fragment is shown again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            getActivity().setTitle(menuItem2.name);
        }
    }

    private void showAddLabel() {
        add_button.setText(R.string.add_item);
    }


    /**
     * Picks one of three paths into the cart. A weightable item with no positive rawPrice uses the
     * two-argument addToCart. An item with no modifiers is added with its weight text, then the
     * badge is updated and the item list shown. Otherwise the fetched model goes to the modifiers.
     */
    void loadStores() {
        if (menuItem2.weightable && (menuItem2.rawPrice == null || menuItem2.rawPrice.compareTo(BigDecimal.ZERO) <= 0)) {
            getStorePresenter().addToCart(menuItem2, menuItem2.rawPrice);
        } else if (hasNoRequiredModifiers()) {
            getStorePresenter().addToCart(menuItem2, menuItem2.rawPrice, null, menuItem2.weightable
                    ? FormatUtils.formatQuantity(getContext(), menuItem2.rawPrice, menuItem2.uom)
                    : null);
            getStorePresenter().notifyCartChanged();
            getStorePresenter().returnToMenu();
        } else {
            // showItem receives the model rather than menuItem2, so the quantity chosen on the
            // cart-side item is copied across first.
            menuItem.quantity = menuItem2.quantity;
            getStorePresenter().showItem(menuItem, menuItem2.rawPrice);
        }
    }

    /**
     * The host activity is cast to StoreActivity, so a host that does not implement it throws
     * ClassCastException.
     */
    private CartService getStorePresenter() {
        return ((StoreActivity) getActivity()).getCartService();
    }

    /**
     * Returns true only when there are no related modifiers and every modifier group has an empty
     * children list. An empty group list also counts as true, while a single group with one child
     * gives false.
     */
    private boolean hasNoRequiredModifiers() {
        if (menuItem2.relatedModifiers.isEmpty()) {
            for (ModifierGroup modifierGroup : menuItem2.modifierGroups) {
                if (!modifierGroup.children.isEmpty())
                    return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Fills photoPlace with the image's window position, thumbnail, scale and draw region, then
     * opens the viewer at selectedIndex with the modifiers list.
     */
    private void openPhotoViewer() {
        // Built only on the first open and only when a main image exists. The list is
        // menuItem2.images itself, reordered in place so that the main image sits at index 0.
        if (modifiers == null) {
            if (menuItem2.image != null) {
                modifiers = menuItem2.images;
                modifiers.remove(menuItem2.image);
                modifiers.add(0, menuItem2.image);
            }
        }
        photoPlace = new PhotoViewer.PhotoPlace();
        int[] location = new int[2];
        item_m_image.getLocationInWindow(location);
        photoPlace.viewX = location[0];
        // Below Lollipop the status bar height is subtracted from the window y position. From
        // Lollipop on, the position is used unchanged.
        photoPlace.viewY = location[1] - (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 0 : DisplayUtils.statusBarHeight);
        photoPlace.parentView = view;
        photoPlace.imageReceiver = new ImageReceiver(item_m_image, false);
        photoPlace.thumb = ((BitmapDrawable)item_m_image.getDrawable()).getBitmap();
        photoPlace.radius = 0;
        Rect drawRegion = new Rect();
        item_m_image.getDrawingRect(drawRegion);
        Drawable drawable = item_m_image.getDrawable();
        float drawTotalHeight = drawable.getBounds().height();
        float drawTotalWidth = drawable.getBounds().width();
        // scale is the drawable's height divided by its width, and the region is widened on the
        // axis where the drawable overflows the view. For example, a 100x100 view with a drawable
        // 200 wide and 400 high gives scale 2 and addY = (100*2-100)/2 = 50, so the region grows
        // by 50 px at the top and bottom.
        float scale = drawTotalHeight / drawTotalWidth;
        int addY = 0;
        int addX = 0;
        if (scale > (float)drawRegion.height() / (float)drawRegion.width()) {
            addY = Math.max((int) (drawRegion.width() * scale - drawRegion.height()) / 2, 0);
        } else {
            addX = Math.max((int) (drawRegion.height() / scale - drawRegion.width()) / 2, 0);
        }

        drawRegion.set(drawRegion.left - addX, drawRegion.top - addY, drawRegion.right + addX, drawRegion.bottom + addY);
        photoPlace.setDrawRegion(drawRegion);
        // The padding added on each side is also recorded as that side's clip addition.
        photoPlace.clipTopAddition = addY;
        photoPlace.clipBottomAddition = addY;
        photoPlace.clipLeftAddition = addX;
        photoPlace.clipRightAddition = addX;
        photoPlace.scaleX = item_m_image.getScaleX();
        photoPlace.scaleY = item_m_image.getScaleY();

        photoPlace.onCloseAction = StoreEventAction.create(this);

        item_m_image.postDelayed(StoreRunnable.create(this), 140);

        // The image is requested at the width of the fragment's root view.
        photoPlace.imageReceiver.setImage(menuItem2.image.imageId,false, getView().getWidth(), false);
        PhotoViewer.getInstance().setParentActivity(getActivity());
        PhotoViewer.getInstance().setTitle(menuItem2.name);
        PhotoViewer.getInstance().openPhoto(this, selectedIndex, modifiers, false);

    }

    /**
     * An image that is not in the list falls back to index 0 instead of -1. The new picture loads
     * into the item image, and the image is made visible again, which undoes showPlaceholder.
     */
    void showSelectedPhoto(Image image) {
        selectedIndex = modifiers.indexOf(image);
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
        ImageLoader
                .loadSquare(image.imageId,223, true)
                .placeholder(R.color.transparent)
                .error(R.color.transparent)
                .fit()
                .into(item_m_image, new PlaceholderTarget(textView));
        item_m_image.setVisibility(View.VISIBLE);
    }

    /**
     * The image becomes INVISIBLE, so it keeps its layout space while the text placeholder shows.
     */
    final void showPlaceholder() {
        textView.setVisibility(View.VISIBLE);
        item_m_image.setVisibility(View.INVISIBLE);
    }

    @Override
    public PhotoViewer.PhotoPlace getPlaceForPhoto(int index) {
        // Returns the same photoPlace for every index within menuItem2.images. With 3 images,
        // indexes 0 to 2 return it, and 3 or -1 return null.
        return index < menuItem2.images.size() && index > -1 ? photoPlace : null;
    }

    @Override
    public Bitmap getThumbForPhoto(int index) {
        return null;
    }

    @Override
    public void willSwitchFromPhoto(int index) {

    }

    @Override
    public void willHidePhotoViewer() {

    }

    @Override
    public boolean isPhotoChecked(int index) {
        return false;
    }

    @Override
    public void setPhotoChecked(int index) {

    }

    @Override
    public boolean cancelButtonPressed() {
        return false;
    }

    @Override
    public void sendButtonPressed(int index) {

    }

    @Override
    public int getSelectedCount() {
        return 0;
    }

    @Override
    public void updatePhotoAtIndex(int index) {

    }

    @Override
    public boolean allowCaption() {
        return false;
    }

    @Override
    public boolean scaleToFill() {
        return false;
    }


}
