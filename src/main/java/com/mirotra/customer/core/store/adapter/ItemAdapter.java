/*
 * Shows menu items in a RecyclerView list: the constructor wraps each fetched menu item in a cart
 * MenuItem2, createHolder inflates one row layout for every position, and ItemHolder.bind fills in
 * the name, price, promo price, points badge and image. Taps on the description, price, order
 * button and image go through small listener objects back to ItemHolder, which calls the
 * CartService. The photo viewer is opened from a row and tracked by adapter-wide state,
 * photoOpened and photoPlace, that all holders share. So only one row can open it until showPhoto
 * clears the flag.
 */
package com.mirotra.customer.core.store.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.config.Currency;
import com.mirotra.customer.core.common.format.FormatUtils;
import com.mirotra.customer.core.common.format.ImageLoader;
import com.mirotra.customer.core.common.misc.PlaceholderTarget;
import com.mirotra.customer.core.common.navdrawer.BaseViewHolder;
import com.mirotra.customer.core.common.network2.DisplayUtils;
import com.mirotra.customer.core.common.views.ImageReceiver;
import com.mirotra.customer.core.common.views.PhotoViewer;
import com.mirotra.customer.core.store.cart.MenuItem2;
import com.mirotra.customer.core.store.fetch.model.Image;
import com.mirotra.customer.core.store.fetch.model.ModifierGroup;
import com.mirotra.customer.core.store.orderitem.presenter.CartService;
import com.mirotra.customer.core.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Menu item list. Each fetched MenuItem2 is wrapped in a cart MenuItem2 when the adapter is built.
 */
public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemHolder> {

	Activity activity;
	private CartService listener;
	/**
	 * Set when a row opens the photo viewer and cleared in showPhoto; it is shared by every
	 * holder, so a tap on any other row's image is ignored while it is set.
	 */
	private boolean photoOpened;
	private List<MenuItem2> items;
	/**
	 * Passed to FormatUtils.formatCurrency for every price the rows show.
	 */
	private final Currency imageLoader;
	private final Fragment fragment;

	/**
	 * Rebuilt on each openPhotoViewer and returned by getPlaceForPhoto for any valid photo index.
	 */
	private PhotoViewer.PhotoPlace photoPlace;

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onBindViewHolder(ItemHolder holder, int position) {
		bindHolder(holder, position);
	}

	public void bindHolder(ItemHolder holder, int position) {
		holder.bind(items.get(position));
	}

	@Override
	public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}
	public ItemHolder createHolder(ViewGroup parent, int viewType) {
		// viewType is not used: every row inflates the layout named by the store menu config, and
		// attachToRoot is false because RecyclerView adds the view itself.
		View view = LayoutInflater.from(activity).inflate(Application.getAppComponent().getStoreMenu().getItemLayout(), parent, false);
		return new ItemHolder(view, activity, this);
	}

	public ItemAdapter(Activity activity, List<com.mirotra.customer.core.store.fetch.model.MenuItem2> items, CartService listener, Currency imageLoader, Fragment fragment) {
		this.imageLoader = imageLoader;
		// A fresh list, so later changes to the caller's list do not reach the adapter; each
		// element is a new cart MenuItem2 built from the fetched one.
		this.items = new ArrayList<>();

		for (com.mirotra.customer.core.store.fetch.model.MenuItem2 item : items) {
			this.items.add(new MenuItem2(item));
		}

		this.activity = activity;
		this.listener = listener;
		this.fragment = fragment;
	}

	public static class ItemHolder extends BaseViewHolder implements PhotoViewer.PhotoViewerListener {

		/**
		 * Back-reference used for the activity, the currency, the CartService and the shared photo
		 * state.
		 */
		private final ItemAdapter adapter;
		AppCompatTextView labelView;
		AppCompatTextView priceView;
		TextView promoPriceView;
		TextView placeholderView;

		ImageView imageView;
		View descriptionLayout;
		View orderButton;
		View itemLayout;
		View pointsView;
		/**
		 * The item from the latest bind; the click handlers and the photo code read it.
		 */
		MenuItem2 item;

		private List<Image> photos;
		private View imageLayout;

		public ItemHolder(View view, Context context, ItemAdapter adapter) {
			super(view);
			this.adapter = adapter;
		}

		@Override protected void initViews(){
			labelView = (AppCompatTextView) findView(R.id.item_label);
			placeholderView = (TextView) findView(R.id.item_placeholder);
			priceView = (AppCompatTextView) findView(R.id.item_price);
			promoPriceView = (TextView) findView(R.id.item_priceWithPromo);
			imageView = (ImageView) findView(R.id.item_image);
			imageLayout = findView(R.id.item_imageLayout);
			orderButton = findView(R.id.item_orderButton);
			itemLayout = findView(R.id.itemLayout);
			descriptionLayout = findView(R.id.item_descriptionLayout);
			pointsView = findView(R.id.item_pointsApplyable);
		}

		public void bind(final MenuItem2 item){
			this.item = item;
			labelView.setText(item.getNameWithUom(adapter.activity));
			// The first character of the name, shown while no image is loaded.
			placeholderView.setText(item.name.substring(0, 1));

			// A zero or negative base price with related modifiers means the price depends on
			// choices, so a "from" text built on getTotalPrice is shown; for example, price 0 with
			// one related modifier shows the from-string rather than 0.
			if (item.price.compareTo(BigDecimal.ZERO) <= 0 && !item.relatedModifiers.isEmpty()) {
				priceView.setText(adapter.activity.getString(R.string.from_price_item, FormatUtils.formatCurrency(item.getTotalPrice(), adapter.imageLoader)));
			}
			else {
				priceView.setText(FormatUtils.formatCurrency(item.price, adapter.imageLoader));
			}

			// pointsQuota may be null; only a positive value shows the points badge.
			if (item.pointsQuota != null && item.pointsQuota.compareTo(BigDecimal.ZERO) > 0) {
				pointsView.setVisibility(View.VISIBLE);
			} else {
				pointsView.setVisibility(View.GONE);
			}

			// A differing promo price strikes through the regular price and caps its auto-size at
			// the smaller text_xxsmall, leaving room for the promo view.
			if (!item.price.equals(item.priceWithPromo)) {
				TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
						priceView,
						adapter.activity.getResources().getDimensionPixelSize(R.dimen.text_xxxsmall),
						adapter.activity.getResources().getDimensionPixelSize(R.dimen.text_xxsmall),
						adapter.activity.getResources().getDimensionPixelSize(R.dimen.text_autosize_granularity),
						0
				);
				priceView.setPaintFlags(priceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				promoPriceView.setVisibility(View.VISIBLE);
				// A non-positive promo price falls back to a "from" text built on
				// getMinimumTotalPrice.
				if (item.priceWithPromo.compareTo(BigDecimal.ZERO) > 0) {
					promoPriceView.setText(FormatUtils.formatCurrency(item.priceWithPromo, adapter.imageLoader));
				} else {
					promoPriceView.setText(adapter.activity.getString(R.string.from_price_item, FormatUtils.formatCurrency(item.getMinimumTotalPrice(), adapter.imageLoader)));
				}
			} else {
				promoPriceView.setVisibility(View.GONE);
				TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
						priceView,
						adapter.activity.getResources().getDimensionPixelSize(R.dimen.text_xxxsmall),
						adapter.activity.getResources().getDimensionPixelSize(R.dimen.text_medium),
						adapter.activity.getResources().getDimensionPixelSize(R.dimen.text_autosize_granularity),
						0
				);
				// The strike flag has to be cleared explicitly, because a recycled holder keeps
				// the paint flags it had when it last showed a promo item.
				priceView.setPaintFlags(priceView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			}

			// A bitmap left over from the previous row in a recycled holder makes the placeholder
			// visible before the new load starts.
			if (imageView.getDrawable() != null && imageView.getDrawable() instanceof BitmapDrawable) {
				placeholderView.setVisibility(View.VISIBLE);
			}

			if (item.image != null && item.image.imageId != null) {
				ImageLoader.loadSquare(item.image.imageId, 120, true)
						.placeholder(R.color.transparent)
						.error(R.color.transparent)
						.into(imageView, new PlaceholderTarget(placeholderView));
				// The image click listener is attached only when the item has an image id.
				imageView.setOnClickListener(ItemPhotoClickListener.create(this));
			} else {
				// With no image id, loading a transparent color replaces whatever bitmap the
				// recycled view still holds.
				ImageLoader.getPicasso()
						.load(R.color.transparent)
						.placeholder(R.color.transparent)
						.into(imageView);
			}

			// New listeners are made on every bind and capture this item, so a tap always acts on
			// the item currently shown in the row.
			descriptionLayout.setOnClickListener(ItemDescriptionClickListener.create(this, item));
			priceView.setOnClickListener(ItemPriceClickListener.create(this, item));
			orderButton.setOnClickListener(ItemClickListener2.create(this, item));
		}

		void onImageClicked(View v){
			if (imageView.getDrawable() != null && imageView.getDrawable() instanceof BitmapDrawable) {
				// Only a loaded BitmapDrawable opens the viewer, and openPhotoViewer later casts
				// the drawable to BitmapDrawable on the strength of this check.
				openPhotoViewer();
			}
		}

		final void onDescriptionClicked(MenuItem2 item, View v) {
			// The cart wrapper is turned back into a fetched MenuItem2 for showItem;
			// onPriceClicked does the same, so both taps open the same detail.
			adapter.listener.showItem(new com.mirotra.customer.core.store.fetch.model.MenuItem2(item));
		}

		final void onPriceClicked(MenuItem2 item, View v) {
			adapter.listener.showItem(new com.mirotra.customer.core.store.fetch.model.MenuItem2(item));
		}

		/**
		 * Weighable items go straight to addItem. Items with no modifiers are added at rawPrice
		 * and the cart is refreshed. Anything else opens the modifier choice.
		 */
		void onItemClicked(MenuItem2 item, View v) {
			if (item.weightable) {
				adapter.listener.addItem(item);
			} else if (hasNoOptions()) {
				adapter.listener.addToCart(item, item.rawPrice, null, null);
				adapter.listener.returnToMenu();
				adapter.listener.notifyCartChanged();
			} else {
				adapter.listener.showItem(new com.mirotra.customer.core.store.fetch.model.MenuItem2(item), item.rawPrice);
			}
		}

		/**
		 * Reads the holder's item field rather than the clicked item; bind sets both to the same
		 * object. Returns true only when there are no related modifiers and no modifier group has
		 * children, so groups that are all empty still count as no options.
		 */
		private boolean hasNoOptions() {
			if (!item.relatedModifiers.isEmpty()) {
				return false;
			}

			for (ModifierGroup modifierGroup : item.modifierGroups) {
				if (!modifierGroup.children.isEmpty()) {
					return false;
				}
			}

			return true;
		}

		private void openPhotoViewer() {
			if (!adapter.photoOpened) {
				// photos is item.images itself, not a copy, so moving the main image to index 0
				// changes the item's list; removing it first keeps it from appearing twice.
				photos = item.images;
				photos.remove(item.image);
				photos.add(0, item.image);
				adapter.photoPlace = new PhotoViewer.PhotoPlace();
				int[] coords = new int[2];
				imageView.getLocationInWindow(coords);
				// below API 21 the status bar height is subtracted from the window position
				adapter.photoPlace.viewX = coords[0];
				adapter.photoPlace.viewY = coords[1] - (Build.VERSION.SDK_INT >= 21 ? 0 : DisplayUtils.statusBarHeight);
				adapter.photoPlace.parentView = imageLayout;
				adapter.photoPlace.imageReceiver = new ImageReceiver(imageView, false);
				// The cast holds because onImageClicked checks the drawable type before calling
				// here.
				adapter.photoPlace.thumb = ((BitmapDrawable) this.imageView.getDrawable()).getBitmap();
				adapter.photoPlace.radius = 0;

				Rect photoRect = new Rect();
				imageView.getDrawingRect(photoRect);

				// extend the draw region so that it keeps the aspect ratio of the drawable
				Drawable photoDrawable = imageView.getDrawable();
				int width = photoDrawable.getBounds().width();
				float aspectRatio = ((float) photoDrawable.getBounds().height()) / ((float) width);
				float heightAspectRatio = ((float) photoRect.height()) / (float) photoRect.width();

				int verticalAdditionalSize = 0;
				int horizontalAdditionalSize = 0;
				// Example: a 240x120 drawable gives aspectRatio 0.5 against a square view's 1.0,
				// so the else branch computes (int)(120 / 0.5 - 120) / 2 = 60 and the rect grows
				// to 240x120. A taller drawable instead grows it vertically. The cast truncates
				// before the integer halving, and negative results are clamped to 0.
				if (aspectRatio > heightAspectRatio) {
					verticalAdditionalSize = (int) (aspectRatio * photoRect.width() - photoRect.height()) / 2;
					verticalAdditionalSize = Math.max(verticalAdditionalSize, 0);
				} else {
					horizontalAdditionalSize = (int) (photoRect.height() / aspectRatio - photoRect.width()) / 2;
					horizontalAdditionalSize = Math.max(horizontalAdditionalSize, 0);
				}
				photoRect.set(photoRect.left - horizontalAdditionalSize, photoRect.top - verticalAdditionalSize, photoRect.right + horizontalAdditionalSize, photoRect.bottom + verticalAdditionalSize);

				adapter.photoPlace.setDrawRegion(photoRect);
				// The clip additions record how far each edge of the draw region was extended.
				adapter.photoPlace.clipTopAddition = verticalAdditionalSize;
				adapter.photoPlace.clipBottomAddition = verticalAdditionalSize;
				adapter.photoPlace.clipLeftAddition = horizontalAdditionalSize;
				adapter.photoPlace.clipRightAddition = horizontalAdditionalSize;
				adapter.photoPlace.scaleX = imageView.getScaleX();
				adapter.photoPlace.scaleY = imageView.getScaleY();
				adapter.photoPlace.onCloseAction = ResultCallback.create(this);
				imageView.postDelayed(Runner.create(this), 140);
				// Requires the fragment's view to exist; its width is passed as the load size.
				adapter.photoPlace.imageReceiver.setImage(item.image.imageId,
						false, adapter.fragment.getView().getWidth(), false);
				PhotoViewer.getInstance().setParentActivity(adapter.activity);
				PhotoViewer.getInstance().setTitle(item.name);
				// The viewer starts at item.selectedQuantity, which showPhoto stores as the index
				// of the last photo shown.
				PhotoViewer.getInstance().openPhoto(this,
						item.selectedQuantity,
						photos,
						false);
				adapter.photoOpened = true;
			}
		}

		final void showPlaceholder() {
			placeholderView.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.INVISIBLE);
		}

		void showPhoto(Image image) {
			// indexOf returns -1 for an image not in photos, and that is clamped to index 0.
			item.selectedQuantity = photos.indexOf(image);
			if (item.selectedQuantity < 0) {
				item.selectedQuantity = 0;
			}
			// The chosen photo becomes the row thumbnail, and clearing photoOpened lets any row
			// open the viewer again.
			ImageLoader.loadSquare(image.imageId, 120, true)
					.placeholder(R.color.transparent)
					.fit()
					.into(imageView, new PlaceholderTarget(this.placeholderView));
			imageView.setVisibility(View.VISIBLE);
			adapter.photoOpened = false;
		}

		/**
		 * This method and the other listener methods below report no selection, no captions, no
		 * thumbnails and no fill scaling, and they ignore switch, hide, check and send events.
		 */
		@Override
		public int getSelectedCount() {
			return 0;
		}

		@Override
		public void updatePhotoAtIndex(int index) {

		}

		@Override
		public PhotoViewer.PhotoPlace getPlaceForPhoto(int i) {
			// Every index within item.images gets the same shared place; for example, with 3
			// images, i = 3 or -1 returns null.
			return i < item.images.size() && i > -1 ? adapter.photoPlace : null;
		}

		@Override
		public boolean allowCaption() {
			return false;
		}

		@Override
		public boolean scaleToFill() {
			return false;
		}

		@Override
		public Bitmap getThumbForPhoto(int i) {
			return null;
		}

		@Override
		public void willSwitchFromPhoto(int i) {

		}

		@Override
		public void willHidePhotoViewer() {

		}

		@Override
		public boolean isPhotoChecked(int i) {
			return false;
		}

		@Override
		public void setPhotoChecked(int i) {

		}

		@Override
		public boolean cancelButtonPressed() {
			return false;
		}

		@Override
		public void sendButtonPressed(int i) {

		}

	}
}
