/*
 * Lists store summaries in a RecyclerView with paging. Each StoreSummary becomes a STORE row, and
 * an optional LOADER row at the end shows either a spinner or an error view whose retry button
 * calls loadMoreListener. The caller replaces the data with setData, adds pages with appendItems,
 * and switches the loader and its error state with showLoader and setLoadingError. ItemType ids
 * serve as view types, and LoaderSpanSizeLookup widens the loader row to spanCount grid columns.
 * Tapping a store opens its menu through Navigator.
 */
package com.mirotra.customer.core.store.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mirotra.customer.core.base.activity.BaseActivity;
import com.mirotra.customer.core.common.format.FormatUtils;
import com.mirotra.customer.core.common.format.ImageLoader;
import com.mirotra.customer.core.common.format.Navigator;
import com.mirotra.customer.core.common.misc.PosLocation;
import com.mirotra.customer.core.common.navdrawer.BaseViewHolder;
import com.mirotra.customer.core.order.dto.OrderDto;
import com.mirotra.customer.core.store.fetch.model.OrderTypeSetting;
import com.mirotra.customer.core.store.fetch.model.StoreSummary;
import com.mirotra.customer.core.R;

import java.util.ArrayList;
import java.util.List;

public class StoreListAdapter extends RecyclerView.Adapter<StoreListAdapter.ListViewHolder> {

    /**
     * On a store click this context is cast to BaseActivity, so it has to be an activity for that
     * path.
     */
    Context context;
    /**
     * showLoader adds a loader row only at the end of this list and removes one only from the end.
     */
    private List<StoreListItem> items = new ArrayList<>();
    private boolean loadingError;
    /**
     * The number of grid columns the loader row spans; it stays 1 until setSpanCount is called,
     * and it should match the grid's span count.
     */
    private int spanCount = 1;
    /**
     * Kept from setData so rows added later by appendItems measure their distance from the same
     * location.
     */
    private PosLocation location;
    private final rx.functions.Action0 loadMoreListener;

    public StoreListAdapter(Context context, rx.functions.Action0 loadMoreListener) {
        this.context = context;
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createListViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, int position) {
        bindListViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void bindListViewHolder(ListViewHolder holder, int position) {
        holder.bindItem(items.get(position));
    }

    public ListViewHolder createListViewHolder(ViewGroup parent, int viewType) {
        // viewType is an ItemType id that getItemViewType returned, so getById finds the matching
        // type and its layout.
        final ItemType type = ItemType.getById(viewType);
        return type.getViewHolder(LayoutInflater.from(context).inflate(type.layoutId, parent, false), this);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type.id;
    }

    /**
     * Attach the result to the GridLayoutManager. It reads items and spanCount on each query, so
     * later changes take effect without creating a new lookup.
     */
    public GridLayoutManager.SpanSizeLookup createSpanSizeLookup() {
        return new LoaderSpanSizeLookup();
    }

    /**
     * Replaces every row and drops any loader row; a null list leaves the adapter empty.
     * notifyDataSetChanged redraws everything, since old and new positions do not correspond.
     */
    public void setData(List<StoreSummary> stores, PosLocation location) {
        items = new ArrayList<>();
        if (stores != null) {
            for (final StoreSummary store : stores) {
                items.add(new StoreListItem(store, location));
            }
        }
        this.location = location;
        notifyDataSetChanged();
    }

    /**
     * Does nothing on an empty list, so a loader appears only once some rows exist. Showing adds a
     * LOADER row only if the last row is not one already, and hiding removes the last row only if
     * it is a loader.
     */
    public void showLoader(boolean show) {
        if (items.size() > 0) {
            if (show && items.get(items.size() - 1).type != ItemType.LOADER) {
                items.add(new StoreListItem());
                notifyItemInserted(items.size() - 1);
            } else if (!show) {
                // The position is taken before removal so notifyItemRemoved reports where the
                // loader was; for example, 11 rows give position 10.
                int position = items.size() - 1;
                StoreListItem lastItem = items.get(position);
                if (lastItem.type == ItemType.LOADER) {
                    items.remove(lastItem);
                    notifyItemRemoved(position);
                }
            }
        }
    }

    /**
     * New rows go after whatever row is currently last, which is the loader if it is still shown.
     * Calling showLoader(false) first keeps the loader, when shown again, at the end.
     */
    public void appendItems(List<StoreSummary> stores) {
        List<StoreListItem> moreItems = new ArrayList<>();
        if (stores != null) {
            for (final StoreSummary store : stores) {
                moreItems.add(new StoreListItem(store, location));
            }
        }
        // The insert position is the old count; for example, 10 existing rows and 5 new ones give
        // notifyItemRangeInserted(10, 5).
        int position = getItemCount();
        items.addAll(moreItems);
        notifyItemRangeInserted(position, moreItems.size());
    }

    /**
     * Only a real change rebinds the loader row, so repeated calls with the same value cause no
     * redraw.
     */
    public void setLoadingError(boolean loadingError) {
        boolean oldValue = this.loadingError;
        this.loadingError = loadingError;
        if (oldValue != loadingError) {
            updateLoader();
        }
    }

    /**
     * Rebinds only a loader in the last position. Its bindItem then picks the spinner or the error
     * view from loadingError.
     */
    private void updateLoader() {
        if (items.get(items.size() - 1).type == ItemType.LOADER) {
            notifyItemChanged(items.size() - 1);
        }
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    enum ItemType {

        STORE(R.layout.store_li) {
            @Override
            public ListViewHolder getViewHolder(View itemView, StoreListAdapter adapter) {
                return new StoreViewHolder(itemView, adapter);
            }
        },
        LOADER(R.layout.loading_li) {
            @Override
            public ListViewHolder getViewHolder(View itemView, StoreListAdapter adapter) {
                return new LoaderViewHolder(itemView, adapter);
            }
        };

        public final int layoutId;
        public int id;

        /**
         * Constants are built in declaration order, so STORE gets id 0 and LOADER gets id 1. The
         * counter is nested because an enum constructor may not read the enum's own non-constant
         * static fields.
         */
        ItemType(int layoutId) {
            this.layoutId = layoutId;
            // view type ids follow declaration order
            this.id = IdCounter.nextId++;
        }

        /**
         * A linear search over the constants; an id that no constant has gives null.
         */
        public static ItemType getById(int id) {
            for (ItemType type : ItemType.values()) {
                if (id == type.id)
                    return type;
            }
            return null;
        }

        public abstract ListViewHolder getViewHolder(View itemView, StoreListAdapter adapter);


        private static class IdCounter {
            public static int nextId = 0;
        }
    }

    private class LoaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        @Override
        public int getSpanSize(int position) {
            // A loader row takes spanCount columns and a store row takes 1. For example, in a
            // two-column grid with spanCount 2 the loader fills a whole line.
            return items.get(position).type == ItemType.LOADER ? spanCount : 1;
        }
    }

    /**
     * A STORE item has its store and location set; the no-argument constructor makes a LOADER item
     * with both fields null.
     */
    static class StoreListItem {
        final ItemType type;
        StoreSummary store;
        PosLocation location;

        StoreListItem(StoreSummary store, PosLocation location) {
            this.store = store;
            this.location = location;
            this.type = ItemType.STORE;
        }

        StoreListItem() {
            this.type = ItemType.LOADER;
        }
    }

    public static class StoreViewHolder extends ListViewHolder {
        private final StoreListAdapter adapter;
        protected TextView nameView;
        private ImageView photo;
        private TextView placeholderView;
        private TextView destination;
        private RatingBar ratingBar;
        private TextView address;
        private TextView openInfo;
        private View deliveryView;
        private View takeoutView;
        private View dineInView;

        StoreViewHolder(View itemView, StoreListAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
        }

        @Override
        protected void initViews() {
            nameView = (TextView) findView(R.id.store_name);
            placeholderView = (TextView) findView(R.id.store_placeholderText);
            photo = (ImageView) findView(R.id.store_photo);
            destination = (TextView) findView(R.id.store_destination);
            ratingBar = (RatingBar) findView(R.id.store_ratingBar);
            address = (TextView) findView(R.id.store_address);
            openInfo = (TextView) findView(R.id.store_openInfo);
            deliveryView = findView(R.id.store_delivery);
            takeoutView = findView(R.id.store_takeout);
            dineInView = findView(R.id.store_dineIn);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void bindItem(StoreListItem item) {
            nameView.setText(item.store.storeName);
            placeholderView.setText(item.store.storeName.substring(0, 1));
            // isOpenNow chooses both the label and its icon, so the two always agree.
            openInfo.setText(item.store.isOpenNow() ? R.string.store_open : R.string.store_closed);
            openInfo.setCompoundDrawablesWithIntrinsicBounds(item.store.isOpenNow() ? R.drawable.ic_opened : R.drawable.ic_closed, 0, 0, 0);
            // The listener is replaced on every bind so a recycled row opens the store it now
            // shows.
            itemView.setOnClickListener(StoreClickListener.create(this, item));

            // With no image or an empty image id, the transparent color is loaded, so a recycled
            // row does not keep the previous store's photo.
            if (item.store.storeImage == null || TextUtils.isEmpty(item.store.storeImage.imageId)) {
                ImageLoader.getPicasso().load(R.color.transparent).placeholder(R.color.transparent).into(photo);
            } else {
                ImageLoader.loadRectangle(item.store.storeImage.imageId, 234, true)
                        .placeholder(R.color.transparent)
                        .error(R.color.transparent)
                        .into(photo);
            }
            // A null distance hides the destination text; otherwise the distance is formatted with
            // the adapter's context.
            Float distance = item.store.getDistanceFrom(item.location);
            if (distance == null) {
                destination.setVisibility(View.GONE);
            } else {
                destination.setVisibility(View.VISIBLE);
                destination.setText(FormatUtils.formatDistance(distance, adapter.context));
            }

            // storeRating is scaled by the bar's star count; for example, 0.8 with 5 stars gives a
            // rating of 4.0.
            float stars = item.store.storeRating * ratingBar.getNumStars();
            ratingBar.setRating(stars);

            // Without an address the text is cleared, so a recycled row does not show the
            // previous store's address.
            if (item.store.storeAddress != null) {
                address.setText(FormatUtils.formatAddress(item.store.storeAddress));
            } else {
                address.setText("");
            }

            // Each service icon shows only when the store has a setting for that order type and
            // the setting is enabled. A missing setting or a disabled one hides the icon.
            OrderTypeSetting dineIn = item.store.getServiceType(OrderDto.OrderType.DINE_IN);
            if (dineIn != null && dineIn.enabled) {
                dineInView.setVisibility(View.VISIBLE);
            } else {
                dineInView.setVisibility(View.GONE);
            }

            OrderTypeSetting takeOut = item.store.getServiceType(OrderDto.OrderType.TAKE_OUT);
            if (takeOut != null && takeOut.enabled) {
                takeoutView.setVisibility(View.VISIBLE);
            } else {
                takeoutView.setVisibility(View.GONE);
            }

            OrderTypeSetting delivery = item.store.getServiceType(OrderDto.OrderType.DELIVERY);
            if (delivery != null && delivery.enabled) {
                deliveryView.setVisibility(View.VISIBLE);
            } else {
                deliveryView.setVisibility(View.GONE);
            }
        }

        void onStoreClicked(StoreListItem item, View noUse) {
            // noUse is not read. The store's id, with 0 as the last argument, goes to Navigator,
            // and adapter.context is cast to BaseActivity for the call.
            Navigator.openStoreMenu((BaseActivity) adapter.context, item.store.storeId, 0);
        }
    }

    /**
     * Base for both row kinds; each one binds from a StoreListItem.
     */
    abstract static class ListViewHolder extends BaseViewHolder {
        ListViewHolder(View itemView) {
            super(itemView);
        }

        abstract void bindItem(StoreListItem item);
    }

    static class LoaderViewHolder extends ListViewHolder {
        private final StoreListAdapter adapter;
        private View loadingView;
        private View errorView;

        LoaderViewHolder(View itemView, StoreListAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
        }

        @Override
        protected void initViews() {
            loadingView = findView(R.id.loading_ui);
            errorView = findView(R.id.loading_error);
            // The retry listener needs only this holder, not a bound item, so it is set here
            // rather than in bindItem.
            setClickListenerById(R.id.pagination_tryAgain, RetryClickListener.create(this));
        }

        void onRetryClicked(View noUse) {
            // Only asks the owner for more data. loadingError is not changed here, so the error
            // view stays until setLoadingError(false) rebinds the row.
            adapter.loadMoreListener.call();
        }

        @Override
        public void bindItem(StoreListItem item) {
            // INVISIBLE keeps the hidden view's layout space, unlike GONE.
            if (adapter.loadingError) {
                loadingView.setVisibility(View.INVISIBLE);
                errorView.setVisibility(View.VISIBLE);
            } else {
                errorView.setVisibility(View.INVISIBLE);
                loadingView.setVisibility(View.VISIBLE);
            }
        }
    }
}
