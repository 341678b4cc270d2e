/*
 * Feeds a RecyclerView grid with an optional promo row followed by the store's non-empty menu
 * categories. setData stores the filtered categories, promos and tenant, builds a fresh
 * PromoPagerAdapter and refreshes the list. getItemCount, getItemViewType and bindItem then share
 * one rule: position 0 is the promo row whenever the promo list is non-empty, and the categories
 * shift down by one. The view type picks the layout, holder class and grid span through
 * ItemViewType. Several promos go to a looping, self-scrolling pager and a single promo to one
 * card; promo clicks reach the listener and category clicks reach the CartService.
 */
package com.mirotra.customer.core.store.adapter;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.format.ImageLoader;
import com.mirotra.customer.core.common.format.Logger;
import com.mirotra.customer.core.common.misc.PlaceholderTarget;
import com.mirotra.customer.core.promo.adapter.PromoAdapter;
import com.mirotra.customer.core.promo.remote.dto.PromoData;
import com.mirotra.customer.core.store.orderitem.presenter.CartService;
import com.mirotra.customer.core.store.fetch.model.MenuCategory;
import com.mirotra.customer.core.store.fetch.model.Tenant;
import com.mirotra.customer.core.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class StorePromoAdapter extends RecyclerView.Adapter {

	/**
	 * Receives promo clicks from the single-promo card and, through each new PromoPagerAdapter,
	 * from the pager pages.
	 */
	private final PromoAdapter.OnPromoClickListener listener;
	private Context context;
	/**
	 * Handed to every CategoryViewHolder at creation; its onCategorySelected receives the tapped
	 * category.
	 */
	private CartService categoryListener;
	/**
	 * Null until the first setData; after that it holds only categories with at least one menu
	 * item.
	 */
	private List<MenuCategory> categories;
	private List<PromoData> promos;
	private Tenant tenant;
	/**
	 * Rebuilt on each setData; PromoViewHolder compares its pager's adapter with this reference to
	 * decide whether to reset the pager.
	 */
	private PromoPagerAdapter pagerAdapter;

	public StorePromoAdapter(Context context, PromoAdapter.OnPromoClickListener listener, CartService categoryListener) {
		this.listener = listener;
		this.context = context;
		this.categoryListener = categoryListener;
	}

	/**
	 * Copies the categories whose menuItems list is non-empty into a new list, keeping their
	 * order. It expects a non-null list in which each category has a non-null menuItems.
	 */
	private List<MenuCategory> filterCategories(List<MenuCategory> from) {
		List<MenuCategory> filtered = new ArrayList<>();
		for (MenuCategory cat : from) {
			if (!cat.menuItems.isEmpty()) {
				filtered.add(cat);
			}
		}
		return filtered;
	}

	/**
	 * Returns a new lookup on each call; install it on the GridLayoutManager so promo rows take
	 * two spans and category rows one.
	 */
	public GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
		return new SpanSizeProvider();
	}


	@Override
	public int getItemCount() {
		// Before the first setData, only a promo row can exist. Example: 3 categories and 2 promos
		// give 4 rows; 3 categories and no promos give 3.
		if (categories == null) {
			return promos != null && !promos.isEmpty() ? 1 : 0;
		} else {
			return promos != null && !promos.isEmpty() ? categories.size() + 1 : categories.size();
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createItemViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Every holder from createItemViewHolder extends BaseViewHolder, so the cast holds.
		bindItem((BaseViewHolder) holder, position);
	}

	public void bindItem(BaseViewHolder viewHolder, int position) {
		// Promo rows get a null category. Otherwise the index shifts by one when a promo row takes
		// position 0, so with promos present, position 1 binds categories.get(0).
		if (position == 0 && promos != null && !promos.isEmpty()) {
			viewHolder.bind(null, promos, tenant);
		} else {
			MenuCategory cat;
			if (promos != null && !promos.isEmpty()) {
				cat = categories.get(position - 1);
			} else {
				cat = categories.get(position);
			}
			viewHolder.bind(cat, promos, tenant);
		}
	}

	public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		// getById returns null for an id that no constant carries, so viewType must come from
		// getItemViewType.
		ItemViewType itemViewType = ItemViewType.getById(viewType);
		View itemView = LayoutInflater.from(context).inflate(itemViewType.layoutRes, parent, false);
		return itemViewType.getViewHolder(this, itemView, categoryListener);
	}

	@Override
	public int getItemViewType(int position) {
		// Must match the test in getItemCount and bindItem. Two or more promos give the pager row,
		// exactly one gives the single card, and every other position is a category.
		if (position == 0 && promos != null && !promos.isEmpty()) {
			if (promos.size() > 1) {
				return ItemViewType.PROMO.id;
			} else {
				return ItemViewType.SINGLE_PROMO.id;
			}
		} else {
			return ItemViewType.CATEGORY.id;
		}
	}

	/**
	 * A new pager adapter is built on every call; pagers already attached switch to it on their
	 * next bind.
	 */
	public void setData(List<MenuCategory> categories, List<PromoData> promos, Tenant tenant) {
		this.categories = filterCategories(categories);
		this.promos = promos;
		this.tenant = tenant;
		this.pagerAdapter = new PromoPagerAdapter(promos, tenant, listener);
		// Rebinds the visible rows, so a shown promo row picks up the new pager adapter.
		notifyDataSetChanged();
	}

	private class SpanSizeProvider extends GridLayoutManager.SpanSizeLookup {
		@Override
		public int getSpanSize(int position) {
			// Resolves the row's view type from the adapter's current data, then reads that type's
			// span; for example, position 0 with 3 promos is PROMO and spans 2.
			return ItemViewType.getById(getItemViewType(position)).spanSize;
		}
	}

	/**
	 * Links each row type to its layout, grid span and holder factory. Ids follow declaration
	 * order, so SINGLE_PROMO is 0, PROMO 1 and CATEGORY 2. The layouts are read from the app
	 * component when the enum class first loads, so that component must be ready before any view
	 * type is used.
	 */
	enum ItemViewType {
		/**
		 * A single promo reuses the category layout but spans two.
		 */
		SINGLE_PROMO(Application.getAppComponent().getStoreMenu().getCategoryLayout(), 2) {
			@Override
			BaseViewHolder getViewHolder(StorePromoAdapter adapter, View itemView, CartService categoryListener) {
				return new PromoCategoryViewHolder(adapter, itemView);
			}
		},
		PROMO(Application.getAppComponent().getStoreMenu().getPromoPagerLayout(), 2) {
			@Override
			BaseViewHolder getViewHolder(StorePromoAdapter adapter, View itemView, CartService categoryListener) {
				return new PromoViewHolder(adapter, itemView);
			}
		},
		/**
		 * The only type whose holder uses the CartService, for reporting the tapped category.
		 */
		CATEGORY(Application.getAppComponent().getStoreMenu().getCategoryLayout(), 1) {
			@Override
			BaseViewHolder getViewHolder(StorePromoAdapter adapter, View itemView, CartService categoryListener) {
				return new CategoryViewHolder(itemView, categoryListener);
			}
	};

		public final int spanSize;

		public int id;
		private final int layoutRes;

		ItemViewType(@LayoutRes int layoutRes, int spanSize) {
			this.spanSize = spanSize;
			// view type ids are handed out in declaration order
			this.id = IdCounterHolder.idCounter++;
			this.layoutRes = layoutRes;
		}

		abstract BaseViewHolder getViewHolder(StorePromoAdapter adapter, View itemView, CartService categoryListener);

		/**
		 * Linear search over the three constants; returns null when no id matches.
		 */
		public static ItemViewType getById(int id) {
			for (ItemViewType itemViewType : ItemViewType.values()) {
				if (id == itemViewType.id) {
					return itemViewType;
				}
			}
			return null;
		}

		/**
		 * Keeps the counter outside the enum, because an enum constructor may not read the enum's
		 * own non-constant static fields.
		 */
		private static class IdCounterHolder {
			public static int idCounter = 0;
		}

	}

	//region View Holders

	public static class PromoViewHolder extends BaseViewHolder {


		/**
		 * Looked up in initViews and handed to the auto-scroller on the first bind.
		 */
		private ViewPager pager;
		private final StorePromoAdapter adapter;
		/**
		 * Created on the first bind and kept for the holder's life, so start and stop always act
		 * on the same scheduled runnable.
		 */
		private PagerAutoScroller autoScroller;

		PromoViewHolder(StorePromoAdapter adapter, View itemView) {
			super(itemView);
			this.adapter = adapter;
		}

		@Override
		protected void initViews() {
			pager = (ViewPager) findView(R.id.promo_pager);
		}

		/**
		 * The scroller is made once per holder and restarted only when the pager does not yet
		 * show the adapter's current pager adapter.
		 */
		@Override
		public void bind(MenuCategory cat, List<PromoData> promos, Tenant tenant) {
			if (autoScroller == null) {
				autoScroller = new PagerAutoScroller(pager);
			}
			// A reference comparison: a holder rebound after setData sees a new pager adapter and
			// resets, while a rebind with the same adapter leaves paging and scrolling untouched.
			if (pager.getAdapter() != adapter.pagerAdapter) {
				// start does nothing while running, so stopping first makes it schedule a fresh
				// three-second wait.
				autoScroller.stop();
				pager.setAdapter(adapter.pagerAdapter);
				pager.setOnTouchListener(ReviewTouchListener.create(this));
				// The jump that follows lands on a multiple of the list size: with 3 promos it is
				// position 300, and 300 % 3 = 0 shows the first promo.
				autoScroller.start();
				// start far from position 0 so the looping pager can be scrolled both ways
				pager.setCurrentItem(promos.size() * 100, false);
			}
		}

		/**
		 * Every touch pauses auto-scrolling, and only events other than down and move restart it.
		 * Scrolling therefore stays paused while a finger is on the pager and resumes three
		 * seconds after the gesture ends. Returns false, so the touch is not consumed.
		 */
		boolean onPagerTouch(View v, MotionEvent event) {
			autoScroller.stop();
			if (event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_MOVE) {
				autoScroller.start();
			}
			return false;
		}


		// Periodically moves the pager one page on by fake dragging it
		private static class PagerAutoScroller implements Runnable {
			/**
			 * True between start and stop; run reschedules itself only while this is set.
			 */
			private boolean running;

			/**
			 * Weak, so the runnable waiting on the handler does not keep a detached pager alive;
			 * once the pager is collected, run stops rescheduling.
			 */
			private final WeakReference<ViewPager> pagerRef;

			public PagerAutoScroller(ViewPager pager) {
				// A no-argument Handler binds to the calling thread's Looper, so the scroller must
				// be built on a looper thread, such as the main thread that binds holders.
				handler = new Handler();
				pagerRef = new WeakReference<ViewPager>(pager);
			}

			private Handler handler;

			@Override
			public void run() {
				if (running) {
					ViewPager pager = pagerRef.get();
					if (pager != null) {
						animatePager(pager, true);
						// Each pass drags one page and posts the next pass three seconds later.
						handler.postDelayed(this, TimeUnit.SECONDS.toMillis(3));
					}
				}
			}

			/**
			 * Moves the pager one page by driving a fake drag from an animator. The distance is
			 * the pager width less the leading padding, so a 1080 px pager with 40 px left padding
			 * is dragged 1040 px. run always passes true, which gives negative offsets that move
			 * toward the next page.
			 */
			private void animatePager(final ViewPager pager, boolean forward) {
				ValueAnimator animator = ValueAnimator.ofInt(0, pager.getWidth() - (forward ? pager.getPaddingLeft() : pager.getPaddingRight()));
				animator.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						// The drag may have ended already or never begun, so it is ended only
						// while still active; any failure is logged and stops auto-scrolling.
						if (pager.isFakeDragging()) {
							try {
								pager.endFakeDrag();
							} catch (Exception e) {
								Logger.logException(e);
								stop();
							}
						}
					}

					@Override
					public void onAnimationCancel(Animator animation) {
						pager.endFakeDrag();
					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}
				});
				animator.setInterpolator(new AccelerateInterpolator());
				animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					// A fresh listener for each animation, so each drag counts from zero.
					private int lastValue = 0;

					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						int value = (int) animation.getAnimatedValue();
						// fakeDragBy takes a relative offset, so the animator's running total is
						// turned into the step since the last frame; the steps add up to the full
						// distance.
						int delta = (value - lastValue);
						lastValue = value;
						// Skips steps when the fake drag did not begin or has ended, and when the
						// pager has no children while on item zero.
						if (pager.isFakeDragging() && (pager.getChildCount() != 0 || pager.getCurrentItem() != 0)) {
							try {
								pager.fakeDragBy((forward ? -1 : 1) * delta);
							} catch (Exception e) {
								Logger.logException(e);
								stop();
							}
						}
					}
				});
				// 300 ms; the accelerate interpolator makes the drag speed up toward the end.
				animator.setDuration(TimeUnit.MILLISECONDS.toMillis(300));
				// The drag must begin before the animator starts so that the first update finds it
				// active. It does not begin while the user is already dragging, and the checks
				// above then skip every step.
				pager.beginFakeDrag();
				animator.start();
			}

			public void start() {
				if (!running) {
					running = true;
					// Clears any earlier post so that only one pending run exists.
					handler.removeCallbacks(this);
					handler.postDelayed(this, TimeUnit.SECONDS.toMillis(3));
				}
			}

			public void stop() {
				if (running) {
					running = false;
					// A page animation already under way is not cancelled and finishes its drag.
					handler.removeCallbacks(this);
				}
			}
		}
	}

	/**
	 * Shows the lone promo as one card in the category layout; its click goes to the adapter's
	 * promo listener.
	 */
	public static class PromoCategoryViewHolder extends BaseViewHolder {
		TextView label;

		ImageView image;

		private final StorePromoAdapter adapter;

		PromoCategoryViewHolder(StorePromoAdapter adapter, View itemView) {
			super(itemView);
			this.adapter = adapter;
		}

		@Override
		protected void initViews() {
			label = (TextView) findView(R.id.category_Label);
			image = (ImageView) findView(R.id.category_Image);
		}

		@Override
		public void bind(MenuCategory cat, List<PromoData> promos, Tenant tenant) {
			// Bound only when the promo list holds exactly one entry, so index 0 is that promo.
			final PromoData promo = promos.get(0);
			// The listener is rebuilt on each bind so it carries this bind's promo and tenant.
			itemView.setOnClickListener(PromoClickListener.create(this, promo, tenant));
			label.setText(promo.name);

			// Without an image id, the placeholder drawable is loaded, replacing any image left
			// from an earlier bind.
			if (promo.imageDto != null && promo.imageDto.imageId != null) {
				ImageLoader.loadRectangle(promo.imageDto.imageId, 300, true).placeholder(R.drawable.promo_placeholder)
						.error(R.drawable.promo_placeholder).into(image);
			} else {
				ImageLoader.getPicasso().load(R.drawable.promo_placeholder).into(image);
			}
		}

		/**
		 * The clicked view is not used, and the tenant is the one passed at bind.
		 */
		void onPromoClick(PromoData promo, Tenant tenant, View v) {
			adapter.listener.onPromoClick(promo, tenant);
		}
	}

	/**
	 * Shows one category's name, its first character as text and its square image.
	 */
	public static class CategoryViewHolder extends BaseViewHolder {
		TextView placeholderText;

		TextView label;

		ImageView image;


		/**
		 * Replaced on each bind. The click listener set once in the constructor reads it at click
		 * time, so a click reports the currently bound category.
		 */
		private MenuCategory item;


		CategoryViewHolder(View v, CartService categoryListener) {
			super(v);
			// One listener per holder is enough, because the category is read from the item field
			// when the click happens.
			v.setOnClickListener(ReviewClickListener.create(this, categoryListener));
		}

		void onCategoryClick(CartService categoryListener, View v) {
			categoryListener.onCategorySelected(item);
		}

		@Override
		protected void initViews() {
			label = (TextView) findView(R.id.category_Label);
			image = (ImageView) findView(R.id.category_Image);
			placeholderText = (TextView) findView(R.id.category_placeholderText);
		}

		@Override
		public void bind(MenuCategory cat, List<PromoData> promos, Tenant tenant) {
			this.item = cat;

			label.setText(cat.name);
			// Requires a non-empty name.
			placeholderText.setText(cat.name.substring(0, 1));
			if (image.getDrawable() != null && image.getDrawable() instanceof BitmapDrawable) {
				placeholderText.setVisibility(View.VISIBLE);
			}
			// Loads at size 160 with a transparent placeholder and error. Without an image id, a
			// transparent drawable is loaded instead, replacing any image left in this recycled
			// holder.
			if (cat.image != null && cat.image.imageId != null) {
				ImageLoader.loadSquare(cat.image.imageId, 160, true).placeholder(R.color.transparent).error(R.color.transparent)
						.into(image, new PlaceholderTarget(placeholderText));

			} else {
				ImageLoader.getPicasso().load(R.color.transparent).placeholder(R.color.transparent).into(image);
			}
		}
	}

	/**
	 * Binding contract for every row: promo rows get a null category, category rows get their
	 * category, and all rows get the current promos and tenant.
	 */
	public abstract static class BaseViewHolder extends com.mirotra.customer.core.common.navdrawer.BaseViewHolder {

		BaseViewHolder(View itemView) {
			super(itemView);
		}

		public abstract void bind(MenuCategory cat, List<PromoData> promos, Tenant tenant);
	}


	//endregion

}
