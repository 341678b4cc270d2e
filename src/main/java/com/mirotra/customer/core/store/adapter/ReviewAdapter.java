/*
 * Lists a store's reviews in a RecyclerView as typed rows: a header row with the review count and
 * store rating, one row per review, and an optional loader row at the end. setReviews replaces the
 * list, addReviews appends a page, toggleLoader adds or removes the trailing loader, and
 * setLoadFailed switches that loader between spinner and error. Each row's ReviewType id serves as
 * its view type, and createHolder maps it back to a layout and holder class. A retry tap in the
 * loader runs the presenter action.
 */
package com.mirotra.customer.core.store.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mirotra.customer.core.common.format.FormatUtils;
import com.mirotra.customer.core.common.navdrawer.BaseViewHolder;
import com.mirotra.customer.core.store.fetch.model.Review;
import com.mirotra.customer.core.store.fetch.model.Store;
import com.mirotra.customer.core.R;

import java.util.ArrayList;
import java.util.List;

public class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.BaseReviewHolder> {

	private List<ReviewItem> items;
	private Context context;
	/**
	 * Run by the loader row's retry button.
	 */
	private final rx.functions.Action0 presenter;
	/**
	 * Read by LoaderHolder.bind to choose between the spinner and the error view.
	 */
	private boolean loadFailed;

	public ReviewAdapter(Context context, rx.functions.Action0 presenter) {
		this.context = context;
		this.presenter = presenter;
		this.items = new ArrayList<>();
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onBindViewHolder(BaseReviewHolder holder, int position) {
		bindHolder(holder, position);
	}

	public void bindHolder(BaseReviewHolder holder, int position) {
		holder.bind(items.get(position));
	}

	@Override
	public BaseReviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	public BaseReviewHolder createHolder(ViewGroup parent, int viewType) {
		ReviewType type = ReviewType.getById(viewType);
		// The id comes from getItemViewType, so it always matches one of the three types.
		return type.getViewHolder(LayoutInflater.from(parent.getContext()).inflate(type.layoutRes, parent, false), this);
	}

	@Override
	public int getItemViewType(int position) {
		return items.get(position).type.id;
	}

	public void setReviews(List<Review> reviews, Store store) {
		items = new ArrayList<>();
		// The header is always row 0 and counts only the reviews passed here; for example, 3
		// reviews give 4 rows. Building a new list also drops any loader row.
		items.add(new ReviewItem(store, reviews.size()));

		for (Review review : reviews) {
			items.add(new ReviewItem(review));
		}

		notifyDataSetChanged();
	}

	private void refreshLoader() {
		if (items.get(items.size() - 1).type == ReviewType.LOADER) {
			notifyItemChanged(items.size() - 1);
		}
	}

	public void setLoadFailed(boolean loadFailed) {
		boolean wasFailed = this.loadFailed;
		this.loadFailed = loadFailed;

		// The loader row is re-bound only when the flag actually changes.
		if (wasFailed != loadFailed) {
			refreshLoader();
		}
	}

	public void toggleLoader(boolean show) {
		int lastElement;
		ReviewItem lastItem;
		if (!items.isEmpty()) {
			// On an empty list nothing happens; a loader is added only if the last row is not
			// already one, so repeated calls never stack loaders.
			if (show && items.get(items.size() - 1).type != ReviewType.LOADER) {
				items.add(new ReviewItem());
				notifyItemInserted(items.size() - 1);
			} else if (!show) {
				lastElement = items.size() - 1;
				lastItem = items.get(lastElement);
				if (lastItem.type == ReviewType.LOADER) {
					items.remove(lastItem);
					notifyItemRemoved(lastElement);
				}
			}
		}
	}

	public void addReviews(List<Review> reviews) {
		List<ReviewItem> items = new ArrayList<>();
		for (Review review : reviews) {
			items.add(new ReviewItem(review));
		}

		// The start index is taken before appending, so the insert range covers just the new rows;
		// for example, 5 rows plus 2 reviews notifies positions 5 and 6.
		int startIndex = getItemCount();
		this.items.addAll(items);
		notifyItemRangeInserted(startIndex, items.size());
	}


	enum ReviewType {
		LOADER(R.layout.loading_li) {
			@Override
			BaseReviewHolder getViewHolder(View v, ReviewAdapter adapter) {
				return new LoaderHolder(v, adapter);
			}
		},

		HEADER(R.layout.store_li_review_header) {
			@Override
			BaseReviewHolder getViewHolder(View v, ReviewAdapter adapter) {
				return new HeaderHolder(v, adapter);
			}
		},

		REVIEW(R.layout.store_li_review) {
			@Override
			BaseReviewHolder getViewHolder(View v, ReviewAdapter adapter) {
				return new ReviewViewHolder(v, adapter);
			}
		},
		;

		private final int layoutRes;
		/**
		 * Constants initialize in declaration order, giving LOADER 0, HEADER 1 and REVIEW 2. The
		 * counter sits in a nested class because an enum constant's initializer may not read a
		 * static field of its own enum.
		 */
		public int id = ReviewTypeIds.nextId++;

		ReviewType(int layoutRes) {
			this.layoutRes = layoutRes;
		}

		abstract BaseReviewHolder getViewHolder(View v, ReviewAdapter adapter);

		private static class ReviewTypeIds {
			public static int nextId = 0;
		}

		public static ReviewType getById(int id)    {
			for (ReviewType t: values()) {
				if (id == t.id)
					return t;
			}
			return null;
		}
	}

	public static class ReviewItem {
		private final ReviewType type;
		private Review review;
		private Store header;
		private int reviewCount;

		public ReviewItem(Store header, int reviewCount) {
			this.header = header;
			this.reviewCount = reviewCount;
			this.type = ReviewType.HEADER;
		}

		public ReviewItem(Review review) {
			this.review = review;
			this.type = ReviewType.REVIEW;
		}

		ReviewItem() {
			this.type = ReviewType.LOADER;
		}
	}

	public abstract static class BaseReviewHolder extends BaseViewHolder {
		public BaseReviewHolder(View itemView) {
			super(itemView);
		}

		public abstract void bind(ReviewItem item);
	}

	static class LoaderHolder extends BaseReviewHolder {
		private final ReviewAdapter adapter;

		LoaderHolder(View view, ReviewAdapter adapter){
			super(view);
			this.adapter = adapter;
		}

		/**
		 * While loadFailed is true the error view is shown and the spinner hidden; otherwise it is
		 * the reverse.
		 */
		@Override public void bind(ReviewItem item){
			if (adapter.loadFailed) {
				loadingView.setVisibility(View.INVISIBLE);
				errorView.setVisibility(View.VISIBLE);
			} else {
				errorView.setVisibility(View.INVISIBLE);
				loadingView.setVisibility(View.VISIBLE);
			}
		}

		private View loadingView, errorView;

		@Override protected void initViews(){
			loadingView = findView(R.id.loading_ui);
			errorView = findView(R.id.loading_error);
			// The retry listener is set once per holder, not on every bind.
			setClickListenerById(R.id.pagination_tryAgain, LoaderRetryListener.create(this));
		}

		void onRetryClicked(View v) {
			// loadFailed is not changed here; the error view stays until setLoadFailed(false)
			// re-binds the loader.
			adapter.presenter.call();
		}
	}

	public static class HeaderHolder extends BaseReviewHolder {
		private ReviewAdapter adapter;
		private TextView counter;
		private RatingBar ratingBar;

		public HeaderHolder(View itemView, ReviewAdapter adapter) {
			super(itemView);
			this.adapter = adapter;
		}

		@Override protected void initViews(){
			counter = (TextView) findView(R.id.review_counter);
			ratingBar = (RatingBar) findView(R.id.review_ratingBar);
		}

		@Override public void bind(ReviewItem item) {
			if (item.header != null && item.header.storeName != null) {
				// The count is passed twice: once to pick the plural form and once as the format
				// argument.
				counter.setText(counter.getContext().getResources().getQuantityString(R.plurals.reviews, item.reviewCount, item.reviewCount));
				// header.rating is scaled by the star count; for example, 0.8 on a 5-star bar
				// fills 4 stars.
				float rating = ratingBar.getNumStars() * item.header.rating;
				ratingBar.setRating(rating);
			} else {
				counter.setText("");
			}
		}
	}

	public static class ReviewViewHolder extends BaseReviewHolder {
		private ReviewAdapter adapter;
		private RatingBar ratingBar;

		protected TextView titleView;
		protected TextView userView;
		protected TextView descriptionView;
		private TextView dateView;

		public ReviewViewHolder(View itemView, ReviewAdapter adapter) {
			super(itemView);
			this.adapter = adapter;
		}

		@Override protected void initViews(){
			titleView = (TextView) findView(R.id.review_title);
			userView = (TextView) findView(R.id.review_user);
			descriptionView = (TextView) findView(R.id.review_description);
			ratingBar = (RatingBar) findView(R.id.review_ratingBar);
			dateView = (TextView) findView(R.id.review_date);
		}

		@Override public void bind(ReviewItem item) {
			titleView.setText(item.review.title);

			// With no customer, userView is cleared, so a recycled row does not keep a previous
			// name.
			if (item.review.customer != null) {
				this.userView.setText(item.review.customer.getFullName());
			} else {
				this.userView.setText("");
			}

			descriptionView.setText(item.review.message);

			// vote is scaled by the star count in the same way as the header rating.
			float rating = ratingBar.getNumStars() * item.review.vote;
			ratingBar.setRating(rating);

			// An empty title or message collapses its view, so no blank line remains.
			titleView.setVisibility(TextUtils.isEmpty(item.review.title) ? View.GONE : View.VISIBLE);
			descriptionView.setVisibility(TextUtils.isEmpty(item.review.message) ? View.GONE : View.VISIBLE);
			dateView.setText(FormatUtils.formatShortDate(item.review.getCreated()));
		}

	}
}
