/*
 * Shows an order's cart as a RecyclerView list, with one row per OrderItem followed by a single
 * total row at the end. Rows are built through ViewType, whose id is the int handed to
 * RecyclerView as the view type. On every bind, each ItemViewHolder wires increment, decrement and
 * row-tap listeners to its item. Quantity changes edit the OrderItem in place and call the
 * adapter's onItemChanged. That method drops items that fall below 1, saves the order through the
 * injected OrderRepository, fires the empty listener when the last item goes, and redraws the
 * total row.
 */
package com.mirotra.customer.core.store.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotra.customer.core.common.analytics.AnalyticsTracker;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.format.FormatUtils;
import com.mirotra.customer.core.common.format.ImageLoader;
import com.mirotra.customer.core.common.misc.PlaceholderTarget;
import com.mirotra.customer.core.common.navdrawer.BaseViewHolder;
import com.mirotra.customer.core.order.callbacks.OrderRepository;
import com.mirotra.customer.core.order.dto.OrderDto;
import com.mirotra.customer.core.order.dto.OrderItem;
import com.mirotra.customer.core.R;

import java.math.BigDecimal;

public class OrderCartAdapter extends RecyclerView.Adapter<OrderCartAdapter.OrderViewHolder> {

    /**
     * This field is package-private and not final so the members injector can assign it. It stays
     * null until the constructor's inject call has run.
     */
    OrderRepository orderRepository;
    private final Context context;
    private rx.functions.Action1<OrderItem> itemRemovedListener;
    private rx.functions.Action0 emptyListener;
    /**
     * Held by reference, so quantity edits and removals change this OrderDto itself, and this same
     * object is what saveOrder receives.
     */
    private OrderDto order;

    public OrderCartAdapter(Context context, OrderDto order) {
        this.context = context;
        this.order = order;
        // Injection runs at the end of the constructor, so orderRepository is set before any view
        // holder can reach onItemChanged.
        Application.getAppComponent().inject(this);
    }

    public void setEmptyListener(rx.functions.Action0 emptyListener) {
        this.emptyListener = emptyListener;
    }

    @Override public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createOrderViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        bindOrderViewHolder(holder, position);
    }

    public OrderViewHolder createOrderViewHolder(ViewGroup parent, int viewType) {
        // viewType is what getItemViewType returned, and that is always one of the two ViewType
        // ids.
        final ViewType type = ViewType.getById(viewType);
        // With attachToRoot false, RecyclerView adds the row to the parent itself, while the
        // parent's layout params still apply to the inflated view.
        final View view = LayoutInflater.from(context).inflate(type.layoutRes, parent, false);
        return type.getViewHolder(view, this);
    }

    public void bindOrderViewHolder(OrderViewHolder holder, int position) {
        holder.bindItem(order, position);
    }

    @Override public int getItemViewType(int position) {
        // Positions 0 to size-1 are order items and the one past them is the total. For example,
        // with 2 items, positions 0 and 1 are ORDER_ITEM and position 2 is TOTAL.
        return position >= order.orderItems.size() ? ViewType.TOTAL.id : ViewType.ORDER_ITEM.id;
    }

    @Override public int getItemCount() {
        // The extra 1 is the total row, so the count is 1 even when the order has no items.
        return order.orderItems.size() + 1;
    }

    /**
     * Called after every increment or decrement. Only an item whose quantity fell below 1 is
     * removed and saved; other quantity changes are not saved by this method.
     */
    private void onItemChanged(OrderItem item) {
        if (item.quantity < 1) {
            // The index is read before remove because the item is gone from the list afterwards.
            // Item rows start at adapter position 0, so this index is also the row to animate out.
            int position = order.orderItems.indexOf(item);
            order.orderItems.remove(item);
            orderRepository.saveOrder(order);
            notifyItemRemoved(position);
            if (order.orderItems.isEmpty()) {
                emptyListener.call();
            }
        }
        // This runs in both branches. The last position is always the total row, so totals redraw
        // after any change, using the count as it stands after a removal.
        notifyItemChanged(getItemCount() - 1);
    }

    public void setItemRemovedListener(rx.functions.Action1<OrderItem> itemRemovedListener) {
        this.itemRemovedListener = itemRemovedListener;
    }

    /**
     * Base for both row kinds. It keeps the adapter so rows can reach its listeners, its context
     * and onItemChanged.
     */
    static abstract class OrderViewHolder extends BaseViewHolder {

        protected final OrderCartAdapter adapter;

        OrderViewHolder(View itemView, OrderCartAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
        }

        /**
         * position is the adapter position. Item rows use it as an index into orderItems, and the
         * total row ignores it.
         */
        abstract void bindItem(OrderDto order, int position);
    }

    static class ItemViewHolder extends OrderViewHolder {

        TextView name;
        TextView placeholder;
        TextView description;
        TextView price;
        Button removeButton;
        Button addButton;
        TextView count;
        ImageView photo;
        private View clickableArea;

        ItemViewHolder(View itemView, OrderCartAdapter adapter) {
            super(itemView, adapter);
        }

        @Override protected void initViews() {
            photo = (ImageView) findView(android.support.v4.R.id.icon);
            name = (TextView) findView(R.id.name);
            placeholder = (TextView) findView(R.id.cart_iconPlaceholder);
            description = (TextView) findView(R.id.description);
            price = (TextView) findView(R.id.item_price);
            removeButton = (Button) findView(R.id.menuItemRemove);
            addButton = (Button) findView(R.id.menuItemAdd);
            count = (TextView) findView(R.id.menuItemCount);
            clickableArea = findView(R.id.itemClickableArea);
        }

        @Override void bindItem(OrderDto order, int orderItemIndex) {
            final OrderItem item = order.orderItems.get(orderItemIndex);

            // The title shows localTotalPrice unmultiplied, while the price view below shows that
            // amount times the quantity.
            String title = item.name + ", " + FormatUtils.formatAmount(item.localTotalPrice);
            name.setText(title);
            // The placeholder text is the first character of the item name; for example, "Soup"
            // gives "S".
            placeholder.setText(item.name.substring(0, 1));

            String descriptionText = "";
            // An empty description hides the view. Otherwise the text is the base price line built
            // from localPrice, then the description on the next line.
            if (TextUtils.isEmpty(item.description)) {
                description.setVisibility(View.GONE);
            } else {
                descriptionText += itemView.getContext().getString(R.string.base_price, FormatUtils.formatAmount(item.localPrice)) + "\n" + item.description;
                description.setText(descriptionText);
                description.setVisibility(View.VISIBLE);
            }

            // The line price is localTotalPrice times quantity; for example, 4.50 with quantity 3
            // gives 13.50 before formatting.
            price.setText(FormatUtils.formatAmount(item.localTotalPrice.multiply(BigDecimal.valueOf(item.quantity))));

            // If the recycled ImageView still holds a bitmap, the placeholder is made visible
            // before the new load, and the PlaceholderTarget below is given that same view.
            if (photo.getDrawable() != null && photo.getDrawable() instanceof BitmapDrawable) {
                placeholder.setVisibility(View.VISIBLE);
            }
            // An item without an image id still loads the transparent color into photo, which
            // replaces any image left over from the row's previous item.
            if (item.image != null && item.image.imageId != null) {
                ImageLoader.loadSquare(item.image.imageId, 70, true)
                        .placeholder(R.color.transparent)
                        .into(photo, new PlaceholderTarget(placeholder));
            } else {
                ImageLoader.getPicasso().load(R.color.transparent)
                        .placeholder(R.color.transparent)
                        .into(photo);
            }

            count.setText(String.valueOf(item.quantity));
            // The minus button is disabled at quantity 0.
            removeButton.setEnabled(item.quantity > 0);
            // Listeners are replaced on every bind so a recycled row acts on the item it now
            // shows, not the one it held before.
            addButton.setOnClickListener(IncrementClickListener.create(this, item));
            removeButton.setOnClickListener(DecrementClickListener.create(this, item));
            clickableArea.setOnClickListener(ItemClickListener.create(this, item));
        }

        /**
         * noUse is the clicked view and is not read. Count and price are updated in place rather
         * than by rebinding the row, and then the adapter is told.
         */
        final void increment(final OrderItem item, View noUse) {
            item.quantity++;
            count.setText(String.valueOf(item.quantity));
            price.setText(FormatUtils.formatAmount(item.localTotalPrice.multiply(BigDecimal.valueOf(item.quantity))));
            removeButton.setEnabled(true);
            AnalyticsTracker.logAddToCart(item.countModifiers());
            adapter.onItemChanged(item);
        }

        /**
         * Lowers the quantity by at most one and logs only a real decrement. For example, from 1
         * the quantity reaches 0, the button is disabled, and onItemChanged then removes the item
         * and its row.
         */
        final void decrement(final OrderItem item, View noUse) {
            if (item.quantity > 0) {
                item.quantity--;
                AnalyticsTracker.logRemoveOrderItem();
            }
            if (item.quantity == 0) {
                removeButton.setEnabled(false);
            }
            count.setText(String.valueOf(item.quantity));
            price.setText(FormatUtils.formatAmount(item.localTotalPrice.multiply(BigDecimal.valueOf(item.quantity))));
            adapter.onItemChanged(item);
        }

        /**
         * Only forwards the item to the adapter's itemRemovedListener, if one is set; neither the
         * order nor the list is changed here.
         */
        void notifyRemovalListener(OrderItem item, View noUse) {
            if (adapter.itemRemovedListener != null) {
                adapter.itemRemovedListener.call(item);
            }
        }
    }

    /**
     * Summary row bound with the whole order. It reads the totals again on each bind, which is why
     * onItemChanged only needs to notify this row's position.
     */
    private static class TotalViewHolder extends OrderViewHolder {

        TextView itemCountView;
        TextView priceView;

        TotalViewHolder(View itemView, OrderCartAdapter adapter) {
            super(itemView, adapter);
        }

        @Override protected void initViews() {
            itemCountView = (TextView) findView(R.id.totalItems);
            priceView = (TextView) findView(R.id.totalPrice);
        }

        @Override void bindItem(OrderDto order, int position) {
            // totalQuantity is both the plural selector and the format argument; for example, 1
            // picks the singular form and 3 picks the plural form.
            String totalCount = adapter.context.getResources().getQuantityString(R.plurals.item, order.totalQuantity(), order.totalQuantity());
            itemCountView.setText(totalCount);

            BigDecimal totalPrice = order.calculateItemsTotal();
            // The items total is shown in the currency of the order's store.
            priceView.setText(FormatUtils.formatStoreAmount(totalPrice, order.store));
        }
    }

    /**
     * Maps each row kind to its layout and view holder class. Each constant's id is the int that
     * RecyclerView receives as the view type.
     */
    enum ViewType {

        ORDER_ITEM(R.layout.store_li_order_item) {
            @Override OrderViewHolder getViewHolder(View itemView, OrderCartAdapter adapter) {
                return new ItemViewHolder(itemView, adapter);
            }
        },
        TOTAL(R.layout.store_li_order_amount) {
            @Override OrderViewHolder getViewHolder(View itemView, OrderCartAdapter adapter) {
                return new TotalViewHolder(itemView, adapter);
            }
        };

        private final
        @LayoutRes
        int layoutRes;
        public int id;

        /**
         * Enum constants are built once, in declaration order, so ORDER_ITEM gets id 0 and TOTAL
         * gets id 1. The counter sits in a nested class because an enum constructor may not read
         * the enum's own non-constant static fields.
         */
        ViewType(@LayoutRes int layoutResId) {
            this.layoutRes = layoutResId;
            // view type ids follow declaration order
            this.id = IdCounter.nextId++;
        }

        /**
         * A linear search over the constants; an id that no constant has gives null.
         */
        public static ViewType getById(int id) {
            for (ViewType type : ViewType.values()) {
                if (id == type.id)
                    return type;
            }
            return null;
        }

        abstract OrderViewHolder getViewHolder(View itemView, OrderCartAdapter adapter);

        private static class IdCounter {
            public static int nextId = 0;
        }
    }
}
