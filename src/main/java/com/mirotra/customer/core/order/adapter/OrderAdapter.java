/*
 * Turns an order at checkout into a flat list of typed rows for a RecyclerView, and draws each row
 * with a holder made for that row kind. rebuildRows reads the order and its store and decides
 * which setting rows appear: order type, time, table, party size, address, hints, notes, points
 * and payment. It then appends a total row, optional service charges and the ordered items. Each
 * rebuild is diffed against the previous list with DiffUtil and the changes are sent to the
 * adapter. ItemType maps each row kind to a layout and a holder factory, and its numeric id serves
 * as the view type. Taps on setting rows go to the OrderView given at construction.
 */
package com.mirotra.customer.core.order.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotra.customer.core.common.misc.NotSupportedException;
import com.mirotra.customer.core.common.format.FormatUtils;
import com.mirotra.customer.core.common.format.ThemeAttributes;
import com.mirotra.customer.core.common.navdrawer.BaseViewHolder;
import com.mirotra.customer.core.order.callbacks2.OrderView;
import com.mirotra.customer.core.order.checkout.OrderCheckout;
import com.mirotra.customer.core.order.dto.OrderCharge;
import com.mirotra.customer.core.order.dto.OrderDto.OrderType;
import com.mirotra.customer.core.order.dto.OrderDto.PaymentType;
import com.mirotra.customer.core.order.dto.OrderItem;
import com.mirotra.customer.core.payment.model.PaymentOption;
import com.mirotra.customer.core.profile.dto.AddressDto;
import com.mirotra.customer.core.store.fetch.model.FloorTable;
import com.mirotra.customer.core.store.fetch.model.Store;
import com.mirotra.customer.core.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.BaseHolder> {
    /**
     * Rows currently shown. A rebuild replaces the whole list, and the diff reads the old list
     * before the replacement.
     */
    private List<Row> rows = new ArrayList<>();
    private Context context;
    /**
     * Result of the latest diff between the previous row list and the new one.
     */
    private DiffUtil.DiffResult diffResult;
    /**
     * Receives the calls made when the user taps a setting row. Holders read it only when a tap
     * happens, never while binding.
     */
    private OrderView orderSource;

    /**
     * The context is assigned before rebuildRows because building the free-delivery hint calls
     * context.getString. orderSource is set afterwards, which works because holders only read it
     * on a tap. A null order leaves the list empty.
     */
    public OrderAdapter(@Nullable OrderCheckout order, Context context, OrderView orderSource) {
        this.context = context;
        rebuildRows(order);
        this.orderSource = orderSource;
    }

    /**
     * Recomputes the rows for the given order and dispatches only the differences. A null order
     * keeps the current rows as they are.
     */
    public void setOrder(OrderCheckout order) {
        rebuildRows(order);
    }

    /**
     * Builds the new rows in a fixed top-to-bottom order, then diffs them against rows. For a null
     * order nothing is built, rows stays unchanged and no update is dispatched.
     */
    private void rebuildRows(OrderCheckout order) {
        final List<Row> newRows = new ArrayList<>();
        if (order != null) {
            // Setting rows appear only when the store has both a service type and a payment type
            // enabled. Otherwise the list starts directly with the total row.
            if (order.store.hasEnabledServiceType() && order.store.hasEnabledPaymentType()) {
                newRows.add(new Row(order.orderType));
                // Dine-in orders get no time row and no address row. Every other order type gets
                // both, with the address placed after the party-size row.
                if (order.orderType != OrderType.DINE_IN) {
                    newRows.add(new Row(order.orderType, order.deliveryTime));
                }
                // A table row needs a dine-in order and a non-empty table list from the store. A
                // null or empty list adds no table row.
                if (order.orderType == OrderType.DINE_IN && order.store.floorTables != null && !order.store.floorTables.isEmpty()) {
                    newRows.add(new Row(order.table, order.store.floorTables));
                }
                // The party-size row depends only on the store flag. Its value may be null, and
                // the holder then shows a hint.
                if (order.store.partySizeEnabled) {
                    newRows.add(new Row(order.partySize, ItemType.PARTY_SIZE));
                }
                if (order.orderType != OrderType.DINE_IN) {
                    newRows.add(new Row(order.deliveryAddress, order.orderType, order.store));
                }
                // Example: a zone amount of 30.00 and a subTotalWithoutDelivery of 22.50 give
                // 7.50. That amount is formatted for the store and put into the free_delivery_hint
                // text. A null zone amount adds no row.
                if (order.isNearZoneMinimum()) {
                    BigDecimal minAmount = order.getZoneAmount();
                    if (minAmount != null) {
                        String amountStr = FormatUtils.formatStoreAmount(minAmount.subtract(order.subTotalWithoutDelivery), order.store);
                        newRows.add(new Row(context.getString(R.string.free_delivery_hint, amountStr), ItemType.FREE_DELIVERY_NOTES));
                    }
                }
                // A change-from row needs the store flag and a chosen payment instrument whose
                // tender type is CASH. A null instrument skips the row.
                if (order.store.deliveryMoneyChangeEnabled && order.paymentInstrument != null && order.paymentInstrument.tenderType == PaymentType.CASH) {
                    newRows.add(new Row(order.changeFrom, order.store));
                }
                // The notes row and the payment row are always added in this branch, even for null
                // values, so the user sees a hint to fill them in.
                newRows.add(new Row(order.note, ItemType.NOTES));
                // The points row appears only when the order reports points usable for it. Its
                // value may still be null or zero, which shows a prompt.
                if (order.hasPointsForOrder()) {
                    newRows.add(new Row(order.points, ItemType.ORDER_POINTS));
                }
                newRows.add(new Row(order.paymentInstrument));
            }
            // Every non-null order gets a total row. With a service type enabled it shows
            // order.amount, otherwise the sum from sumOrderItems(). Subtotal, taxes and discounts
            // come from the order in both cases, and the Row constructor cuts them to two
            // decimals.
            if (order.store.hasEnabledServiceType()) {
                newRows.add(new Row(order.amount, order.subTotal, order.totalTaxes, order.totalDiscounts, order.store));
            } else {
                newRows.add(new Row(order.sumOrderItems(), order.subTotal, order.totalTaxes, order.totalDiscounts, order.store));
            }
            // The services header and one row per charge are added only for a non-empty
            // serviceItems list. A null list adds neither.
            if (order.serviceItems != null && !order.serviceItems.isEmpty()) {
                newRows.add(new Row());
                for (OrderCharge charge : order.serviceItems) {
                    newRows.add(new Row(charge, order.store));
                }
            }
            // orderItems must not be null here, because the header row reads its size and the loop
            // walks it. The header keeps only the count, so adding an item changes the header's
            // contents.
            newRows.add(new Row(order.orderItems));
            for (OrderItem item : order.orderItems) {
                newRows.add(new Row(item, order.store));
            }
            // The callback reads the field rows as the old list, so the diff must be computed
            // before rows is replaced. Reversing the order would diff the new list against itself.
            diffResult = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return rows.size();
                }

                @Override
                public int getNewListSize() {
                    return newRows.size();
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    // Rows count as the same item when their types match and their service and
                    // item objects are equal. Single-instance rows such as NOTES or TOTAL match on
                    // type alone, so a changed value shows as an in-place change rather than a
                    // remove and insert.
                    return rows.get(oldItemPosition).isSameItem(newRows.get(newItemPosition));
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    // Contents are compared with Row.equals, so a difference in any field rebinds
                    // that position.
                    return rows.get(oldItemPosition).equals(newRows.get(newItemPosition));
                }
            });
            // The new list is stored before dispatching, so the item counts and binds that follow
            // the dispatched notifications see the new rows.
            rows = newRows;
            diffResult.dispatchUpdatesTo(this);
        }
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the ItemType id returned by getItemViewType. getById maps it back, and that
        // type's layout is inflated without attaching it to the parent, since RecyclerView
        // attaches holder views itself.
        ItemType itemType = ItemType.getById(viewType);
        return itemType.getViewHolder(LayoutInflater.from(context).inflate(itemType.layoutRes, parent, false), this);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position's view type is its row's ItemType id. Rows of different kinds therefore
        // never share a recycled holder, even when their layouts are the same.
        return rows.get(position).type.id;
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        // Each holder reads only the Row fields that its ItemType's constructor fills.
        holder.bind(rows.get(position));
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    /**
     * Shows the chosen order type as an icon and a name taken from the OrderType constant's
     * resources.
     */
    static class OrderTypeHolder extends BaseHolder {
        ImageView icon;
        TextView title;
        TextView details;
        View selectableRow;

        private OrderAdapter adapter;

        OrderTypeHolder(View v, OrderAdapter adapter) {
            super(v, adapter);
            this.adapter = adapter;
        }

        @Override
        protected void initViews() {
            icon = (ImageView) findView(android.support.v4.R.id.icon);
            title = (TextView) findView(android.support.v4.R.id.title);
            details = (TextView) findView(R.id.details);
            selectableRow = findView(R.id.selectableRow);
        }

        @Override
        public void bind(Row row) {
            // The icon background is set to the theme's accent color on every bind, resolved
            // through the adapter's context.
            icon.setBackgroundColor(ThemeAttributes.getThemeColor(adapter.context, android.support.design.R.attr.colorAccent));
            icon.setImageResource(row.orderType.iconRes);
            title.setText(R.string.order_type);
            details.setText(row.orderType.nameRes);
            // A new listener made from this holder is set on every bind and replaces the one a
            // recycled view still carries.
            selectableRow.setOnClickListener(ToggleClickListener.create(this));
        }

        /**
         * Has the shape of a click handler. The View argument is unused, and the tap goes to the
         * adapter's OrderView.
         */
        void onOrderTypeClick(View v) {
            adapter.orderSource.showRetry();
        }
    }

    /**
     * Shows the cash amount the customer will pay with, or a prompt when none has been entered.
     */
    static class ChangeFromHolder extends BaseHolder {
        ImageView icon;
        TextView title;
        TextView details;
        View selectableRow;

        private OrderAdapter adapter;

        ChangeFromHolder(View v, OrderAdapter adapter) {
            super(v, adapter);
            this.adapter = adapter;
        }

        @Override
        protected void initViews() {
            icon = (ImageView) findView(android.support.v4.R.id.icon);
            title = (TextView) findView(android.support.v4.R.id.title);
            details = (TextView) findView(R.id.details);
            selectableRow = findView(R.id.selectableRow);
        }

        @Override
        public void bind(Row row) {
            icon.setBackgroundColor(ThemeAttributes.getThemeColor(adapter.context, android.support.design.R.attr.colorAccent));
            icon.setImageResource(R.drawable.ic_change_from);
            title.setText(R.string.change_from);
            // A null changeFrom shows the enter_change_from_hint text. Otherwise the amount is
            // formatted using the Store held in row.address.
            details.setText(row.changeFrom != null ? FormatUtils.formatStoreAmount(row.changeFrom, row.address) : itemView.getContext().getString(R.string.enter_change_from_hint));
            selectableRow.setOnClickListener(DetailClickListener.create(this));
        }

        /**
         * The View argument is unused. The tap is passed on to the adapter's OrderView.
         */
        void onChangeFromClick(View v) {
            adapter.orderSource.showNotes();
        }
    }

    /**
     * Shows when a non-dine-in order should be ready, or the ASAP text when no time is set.
     */
    static class TimeHolder extends BaseHolder {
        ImageView icon;
        TextView title;
        TextView details;
        View selectableRow;

        private OrderAdapter adapter;

        TimeHolder(View v, OrderAdapter adapter) {
            super(v, adapter);
            this.adapter = adapter;
        }

        @Override
        protected void initViews() {
            icon = (ImageView) findView(android.support.v4.R.id.icon);
            title = (TextView) findView(android.support.v4.R.id.title);
            details = (TextView) findView(R.id.details);
            selectableRow = findView(R.id.selectableRow);
        }

        @Override
        public void bind(Row row) {
            icon.setBackgroundColor(ThemeAttributes.getThemeColor(adapter.context, android.support.design.R.attr.colorAccent));
            icon.setImageResource(R.drawable.ic_time);
            // TAKE_OUT gets the takeout title. Any other type, which here can only be a
            // non-dine-in type, gets the delivery title. equals is called on row.orderType, so the
            // order type must not be null.
            if (row.orderType.equals(OrderType.TAKE_OUT)) {
                title.setText(R.string.takeout_time);
            } else {
                title.setText(R.string.delivery_time);
            }
            // A null time means no time was chosen and shows the delivery_asap string. Otherwise
            // the date is shown in the dotted date-time format.
            if (row.time != null) {
                details.setText(FormatUtils.formatDottedDateTime(row.time));
            } else {
                details.setText(R.string.delivery_asap);
            }
            selectableRow.setOnClickListener(MenuClickListener.create(this));
        }

        /**
         * The View argument is unused. The tap goes to the adapter's OrderView.
         */
        void onTimeClick(View v) {
            adapter.orderSource.hideLoading();
        }
    }

    /**
     * Shows the chosen dine-in table, a prompt to choose one, or a note that the store has no
     * tables.
     */
    static class TableHolder extends BaseHolder {
        ImageView icon;
        TextView title;
        TextView details;
        View selectableRow;

        private OrderAdapter adapter;

        TableHolder(View v, OrderAdapter adapter) {
            super(v, adapter);
            this.adapter = adapter;
        }

        @Override
        protected void initViews() {
            icon = (ImageView) findView(android.support.v4.R.id.icon);
            title = (TextView) findView(android.support.v4.R.id.title);
            details = (TextView) findView(R.id.details);
            selectableRow = findView(R.id.selectableRow);
            // This is the only holder here that sets its listener in initViews rather than in
            // bind. The listener is built once for this holder and stays the same for every row it
            // later shows.
            selectableRow.setOnClickListener(BannerClickListener.create(this));
        }

        @Override
        public void bind(Row row) {
            icon.setBackgroundColor(ThemeAttributes.getThemeColor(adapter.context, android.support.design.R.attr.colorAccent));
            icon.setImageResource(R.drawable.ic_table);
            title.setText(R.string.table);
            // Three cases. A chosen table shows its number through table_number_template. Without
            // a choice, a non-empty table list shows choose_table. Otherwise the
            // store_have_no_dine_in_table text is shown.
            if (row.table != null) {
                details.setText(itemView.getResources().getString(R.string.table_number_template, row.table.number));
            } else if (row.tables != null && !row.tables.isEmpty()) {
                details.setText(R.string.choose_table);
            } else {
                details.setText(R.string.store_have_no_dine_in_table);
            }
        }

        /**
         * The View argument is unused. The tap goes to the adapter's OrderView.
         */
        void onTableClick(View v) {
            adapter.orderSource.clearOrder();
        }
    }

    /**
     * Shows how many people the order is for.
     */
    static class PartySizeHolder extends BaseHolder {
        ImageView icon;
        TextView title;
        TextView details;
        View selectableRow;

        private OrderAdapter adapter;

        PartySizeHolder(View v, OrderAdapter adapter) {
            super(v, adapter);
            this.adapter = adapter;
        }

        @Override
        protected void initViews() {
            icon = (ImageView) findView(android.support.v4.R.id.icon);
            title = (TextView) findView(android.support.v4.R.id.title);
            details = (TextView) findView(R.id.details);
            selectableRow = findView(R.id.selectableRow);
        }

        @Override
        public void bind(Row row) {
            icon.setBackgroundColor(ThemeAttributes.getThemeColor(adapter.context, android.support.design.R.attr.colorAccent));
            icon.setImageResource(R.drawable.ic_party_size);
            title.setText(R.string.number_of_people);
            // The plural form is picked from the count, which is also the format argument, so 1
            // and 4 can use different wordings. Null, zero or a negative size shows
            // party_size_hint.
            if (row.partySize != null && row.partySize > 0) {
                details.setText(itemView.getContext().getResources().getQuantityString(R.plurals.people, row.partySize, row.partySize));
            } else {
                details.setText(R.string.party_size_hint);
            }
            selectableRow.setOnClickListener(ActionClickListener.create(this));
        }

        /**
         * The View argument is unused. The tap goes to the adapter's OrderView.
         */
        void onPartySizeClick(View v) {
            adapter.orderSource.showDiscount();
        }
    }

    /**
     * Shows the customer's order note, or a hint inviting one.
     */
    static class NotesHolder extends BaseHolder {
        ImageView icon;
        TextView title;
        TextView details;
        View selectableRow;

        private OrderAdapter adapter;

        NotesHolder(View v, OrderAdapter adapter) {
            super(v, adapter);
            this.adapter = adapter;
        }

        @Override
        protected void initViews() {
            icon = (ImageView) findView(android.support.v4.R.id.icon);
            title = (TextView) findView(android.support.v4.R.id.title);
            details = (TextView) findView(R.id.details);
            selectableRow = findView(R.id.selectableRow);
        }

        @Override
        public void bind(Row row) {
            icon.setBackgroundColor(ThemeAttributes.getThemeColor(adapter.context, android.support.design.R.attr.colorAccent));
            icon.setImageResource(R.drawable.ic_notes);
            title.setText(R.string.notes);
            // A null or empty note shows notes_hint in place of the text.
            if (row.notes != null && !TextUtils.isEmpty(row.notes)) {
                details.setText(row.notes);
            } else {
                details.setText(R.string.notes_hint);
            }
            selectableRow.setOnClickListener(RowClickListener.create(this));
        }

        /**
         * The View argument is unused. The tap goes to the adapter's OrderView.
         */
        void onNotesClick(View v) {
            adapter.orderSource.showLoading();
        }
    }

    /**
     * Shows how many loyalty points are applied to the order.
     */
    static class PointsHolder extends BaseHolder {
        ImageView icon;
        TextView title;
        TextView details;
        View selectableRow;

        private OrderAdapter adapter;

        PointsHolder(View v, OrderAdapter adapter) {
            super(v, adapter);
            this.adapter = adapter;
        }

        @Override
        protected void initViews() {
            icon = (ImageView) findView(android.support.v4.R.id.icon);
            title = (TextView) findView(android.support.v4.R.id.title);
            details = (TextView) findView(R.id.details);
            selectableRow = findView(R.id.selectableRow);
        }

        @Override
        public void bind(Row row) {
            icon.setBackgroundColor(ThemeAttributes.getThemeColor(adapter.context, android.support.design.R.attr.colorAccent));
            icon.setImageResource(R.drawable.ic_points);
            title.setText(R.string.use_points);
            // A positive count picks a point_with_digit plural with the count as argument, for
            // example 1 against 250. Null or zero shows choose_points_amount.
            if (row.points != null && row.points > 0) {
                details.setText(adapter.context.getResources().getQuantityString(R.plurals.point_with_digit, row.points, row.points));
            } else {
                details.setText(R.string.choose_points_amount);
            }
            selectableRow.setOnClickListener(FooterClickListener.create(this));
        }

        /**
         * The View argument is unused. The tap goes to the adapter's OrderView.
         */
        void onPointsClick(View v) {
            adapter.orderSource.showConfirm();
        }
    }

    /**
     * Shows the chosen payment option's icon and label, or a bill icon with a hint when nothing is
     * chosen.
     */
    static class PaymentTypeHolder extends BaseHolder {
        ImageView icon;
        TextView title;
        TextView details;
        View selectableRow;

        private OrderAdapter adapter;

        PaymentTypeHolder(View v, OrderAdapter adapter) {
            super(v, adapter);
            this.adapter = adapter;
        }

        @Override
        protected void initViews() {
            icon = (ImageView) findView(android.support.v4.R.id.icon);
            title = (TextView) findView(android.support.v4.R.id.title);
            details = (TextView) findView(R.id.details);
            selectableRow = findView(R.id.selectableRow);
        }

        @Override
        public void bind(Row row) {
            // Defaults are applied first: bill icon, accent background and hint text. They are
            // replaced below only when an option exists, so a holder reused for an empty payment
            // row shows the hint again.
            PaymentOption paymentOption = row.payment;
            icon.setBackgroundColor(ThemeAttributes.getThemeColor(adapter.context, android.support.design.R.attr.colorAccent));
            icon.setImageResource(R.drawable.ic_bill);
            title.setText(R.string.payment_type);
            details.setText(R.string.payment_type_hint);
            if (paymentOption != null) {
                icon.setImageResource(paymentOption.getIconRes());
                // When the option has a non-empty custom description, the icon is made visible and
                // its background is set to color 0, which is fully transparent.
                if (!TextUtils.isEmpty(paymentOption.customDescription)) {
                    icon.setVisibility(View.VISIBLE);
                    icon.setBackgroundColor(0); //make background transparent
                }
                // This local title hides the field of the same name. The label replaces the hint
                // only when it is non-empty.
                String title = paymentOption.getLabel(itemView.getContext());
                if (!TextUtils.isEmpty(title)) {
                    details.setText(title);
                    details.setVisibility(View.VISIBLE);
                }
            }
            selectableRow.setOnClickListener(ConfirmClickListener.create(this));
        }

        /**
         * The View argument is unused. The tap goes to the adapter's OrderView.
         */
        void onPaymentTypeClick(View v) {
            adapter.orderSource.showSuccess();
        }
    }

    /**
     * Shows one ordered item: name with unit price, an optional description, quantity and line
     * total.
     */
    private static class ItemHolder extends BaseHolder {
        TextView name;
        TextView description;
        TextView quantity;
        TextView totalPrice;

        ItemHolder(View itemView, OrderAdapter adapter) {
            super(itemView, adapter);
        }

        @Override
        protected void initViews() {
            name = (TextView) findView(R.id.itemName);
            description = (TextView) findView(R.id.item_description);
            quantity = (TextView) findView(R.id.quantity);
            totalPrice = (TextView) findView(R.id.itemTotalPrice);
        }

        @Override
        public void bind(Row row) {
            // When a price is present, a comma, a space and the formatted price are appended to
            // the name. A null price leaves the name alone.
            String itemName = row.item.name;
            if (row.item.price != null) {
                itemName += ", " + FormatUtils.formatAmount(row.item.price);
            }
            name.setText(itemName);
            // The base-price line is shown only when the item has a description. Otherwise the
            // text is cleared, so a recycled view never keeps an earlier item's text.
            if (!TextUtils.isEmpty(row.item.description)) {
                String desc = itemView.getContext().getString(R.string.base_price, FormatUtils.formatAmount(row.item.basePrice));
                desc += "\n" + row.item.description;
                description.setText(desc);
            } else {
                description.setText(null);
            }
            // The quantity goes through formatMultiplier, and the line total is formatted with
            // formatAmount, not in the store's format.
            quantity.setText(FormatUtils.formatMultiplier(row.item.quantity));
            totalPrice.setText(FormatUtils.formatAmount(row.item.totalPrice));
        }
    }

    /**
     * Shows one service charge, taking its name from the charge type's string resource.
     */
    private static class ServiceItemHolder extends BaseHolder {
        TextView name;
        TextView description;
        TextView quantity;
        TextView totalPrice;

        ServiceItemHolder(View itemView, OrderAdapter adapter) {
            super(itemView, adapter);
        }

        @Override
        protected void initViews() {
            name = (TextView) findView(R.id.itemName);
            description = (TextView) findView(R.id.item_description);
            quantity = (TextView) findView(R.id.quantity);
            totalPrice = (TextView) findView(R.id.itemTotalPrice);
        }

        @Override
        public void bind(Row row) {
            // Only the name and total views are filled for a charge.
            name.setText(row.service.type.nameRes);
            totalPrice.setText(FormatUtils.formatAmount(row.service.amount));
        }
    }

    /**
     * Header above the ordered items, showing how many there are.
     */
    private static class ItemsHeaderHolder extends BaseHolder {
        TextView title;
        private final OrderAdapter adapter;

        ItemsHeaderHolder(View v, OrderAdapter adapter) {
            super(v, adapter);
            this.adapter = adapter;
        }

        @Override
        protected void initViews() {
            title = (TextView) findView(R.id.headerTitle);
        }


        @Override
        public void bind(Row row) {
            // The template is formatted with Locale.US, so the count is written with ASCII digits
            // whatever the device locale. The count is the size of orderItems taken at rebuild
            // time.
            title.setText(String.format(Locale.US, adapter.context.getString(R.string.items_header), row.itemCount));
        }
    }

    /**
     * Header above the service charges. Its row carries no data, so the title is fixed.
     */
    private static class ServicesHeaderHolder extends BaseHolder {
        TextView title;

        ServicesHeaderHolder(View v, OrderAdapter adapter) {
            super(v, adapter);
        }

        @Override
        protected void initViews() {
            title = (TextView) findView(R.id.headerTitle);
        }

        @Override
        public void bind(Row row) {
            title.setText(R.string.services);
        }
    }

    /**
     * Shows the hint text built in rebuildRows, on a semi-transparent accent background from the
     * theme.
     */
    private static class FreeDeliveryNotesHolder extends BaseHolder {
        TextView text;

        FreeDeliveryNotesHolder(View v, OrderAdapter adapter) {
            super(v, adapter);
        }

        @Override
        protected void initViews() {
            text = (TextView) findView(R.id.notes_text);
        }

        @Override
        public void bind(Row row) {
            // The background color is resolved from a theme attribute through the view's own
            // context on each bind.
            text.setBackgroundColor(ThemeAttributes.getThemeColor(itemView.getContext(), R.attr.yp_accent_semitransparent_color));
            text.setText(row.freeDeliveryNotes);
        }
    }

    /**
     * Shows where the order goes: the customer's address for delivery, or the store's address for
     * other non-dine-in types.
     */
    static class AddressHolder extends BaseHolder {
        ImageView icon;
        TextView title;
        TextView details;
        View selectableRow;

        private OrderAdapter adapter;

        AddressHolder(View v, OrderAdapter adapter) {
            super(v, adapter);
            this.adapter = adapter;
        }

        @Override
        protected void initViews() {
            icon = (ImageView) findView(android.support.v4.R.id.icon);
            title = (TextView) findView(android.support.v4.R.id.title);
            details = (TextView) findView(R.id.details);
            selectableRow = findView(R.id.selectableRow);
        }

        @Override
        public void bind(Row row) {
            // row.address is the Store, and its address field is what formatAddress shows for
            // non-delivery orders.
            icon.setBackgroundColor(ThemeAttributes.getThemeColor(adapter.context, android.support.design.R.attr.colorAccent));
            icon.setImageResource(R.drawable.ic_location);
            title.setText(R.string.address_title);
            // Delivery shows the customer's address, or a placeholder when there is none. Every
            // other order type shows the store's own address.
            if (row.customerAddress == null) {
                if (row.orderType == OrderType.DELIVERY) {
                    details.setText(R.string.deliver_address_placeholder);
                } else {
                    details.setText(FormatUtils.formatAddress(row.address.address));
                }
            } else if (row.orderType == OrderType.DELIVERY) {
                details.setText(FormatUtils.formatFullAddress(row.customerAddress));
            } else {
                details.setText(FormatUtils.formatAddress(row.address.address));
            }
            //specify handler only if we can edit address.
            if (row.orderType.equals(OrderType.DELIVERY)) {
                selectableRow.setOnClickListener(SectionClickListener.create(this));
            } else {
                // Clearing the listener stops a recycled view that last showed a delivery row from
                // staying tappable.
                selectableRow.setOnClickListener(null);
            }
        }

        /**
         * The View argument is unused. The tap goes to the adapter's OrderView.
         */
        void onAddressClick(View v) {
            adapter.orderSource.refresh();
        }
    }

    /**
     * Shows the money summary: total, subtotal, taxes and discount, each formatted for the store.
     */
    private static class TotalHolder extends BaseHolder {
        TextView total;
        TextView subtotal;
        View taxesLayout;
        TextView taxes;
        TextView discount;

        TotalHolder(View view, OrderAdapter adapter) {
            super(view, adapter);
        }

        @Override
        protected void initViews() {
            total = (TextView) findView(R.id.totalAmount);
            subtotal = (TextView) findView(R.id.subtotal);
            taxes = (TextView) findView(R.id.taxesAmount);
            taxesLayout = findView(R.id.taxesLayout);
            discount = (TextView) findView(R.id.discountAmount);
        }

        @Override
        public void bind(Row row) {
            // A null total or subtotal is shown as zero in the store's format, not left blank.
            total.setText(FormatUtils.formatStoreAmount(row.total == null ? BigDecimal.ZERO : row.total, row.address));
            subtotal.setText(FormatUtils.formatStoreAmount(row.subtotal == null ? BigDecimal.ZERO : row.subtotal, row.address));
            // compareTo ignores scale, so 0.00 counts as zero here, whereas BigDecimal.equals
            // would treat 0 and 0.00 as different. For example, taxes of 0.00 hide the tax line
            // and 1.20 shows it.
            if (row.taxes == null || row.taxes.compareTo(BigDecimal.ZERO) == 0) {
                taxesLayout.setVisibility(View.GONE);
            } else {
                // Set back to visible explicitly, because a recycled view may have hidden this
                // line for an earlier row.
                taxesLayout.setVisibility(View.VISIBLE);
                taxes.setText(FormatUtils.formatStoreAmount(row.taxes, row.address));
            }
            // The discount line is always shown, with zero for a null discount.
            discount.setText(FormatUtils.formatStoreAmount(row.discount == null ? BigDecimal.ZERO : row.discount, row.address));
        }
    }

    /**
     * Common base for every holder in this list. The adapter argument is not passed on to the
     * superclass, so holders that need the adapter keep their own reference.
     */
    abstract static class BaseHolder extends BaseViewHolder {
        public BaseHolder(View view, OrderAdapter adapter) {
            super(view);
        }

        public abstract void bind(Row row);
    }

    /**
     * Each constant pairs a layout with a holder factory. Several constants share a layout but
     * still get distinct ids, so their holders never mix.
     */
    enum ItemType {
        PAYMENT_TYPE(R.layout.order_li_type_chooser) {
            @Override
            BaseHolder getViewHolder(View v, OrderAdapter adapter) {
                return new PaymentTypeHolder(v, adapter);
            }
        },
        ORDER_TYPE(R.layout.order_li_type_chooser) {
            @Override
            BaseHolder getViewHolder(View v, OrderAdapter adapter) {
                return new OrderTypeHolder(v, adapter);
            }
        },
        ORDER_TIME(R.layout.order_li_type_chooser) {
            @Override
            BaseHolder getViewHolder(View v, OrderAdapter adapter) {
                return new TimeHolder(v, adapter);
            }
        },
        ORDER_TABLE(R.layout.order_li_type_chooser) {
            @Override
            BaseHolder getViewHolder(View v, OrderAdapter adapter) {
                return new TableHolder(v, adapter);
            }
        },
        ORDER_ADDRESS(R.layout.order_li_type_chooser) {
            @Override
            BaseHolder getViewHolder(View v, OrderAdapter adapter) {
                return new AddressHolder(v, adapter);
            }
        },
        ORDER_POINTS(R.layout.order_li_type_chooser) {
            @Override
            BaseHolder getViewHolder(View v, OrderAdapter adapter) {
                return new PointsHolder(v, adapter);
            }
        },
        TOTAL(R.layout.order_li_amount) {
            @Override
            BaseHolder getViewHolder(View v, OrderAdapter adapter) {
                return new TotalHolder(v, adapter);
            }
        },
        PARTY_SIZE(R.layout.order_li_type_chooser) {
            @Override
            BaseHolder getViewHolder(View v, OrderAdapter adapter) {
                return new PartySizeHolder(v, adapter);
            }
        },
        CHANGE_FROM(R.layout.order_li_type_chooser) {
            @Override
            BaseHolder getViewHolder(View v, OrderAdapter adapter) {
                return new ChangeFromHolder(v, adapter);
            }
        },
        NOTES(R.layout.order_li_type_chooser) {
            @Override
            BaseHolder getViewHolder(View v, OrderAdapter adapter) {
                return new NotesHolder(v, adapter);
            }
        },
        FREE_DELIVERY_NOTES(R.layout.order_li_status_notes) {
            @Override
            BaseHolder getViewHolder(View v, OrderAdapter adapter) {
                return new FreeDeliveryNotesHolder(v, adapter);
            }
        },
        ITEMS_HEADER(R.layout.order_li_items_header) {
            @Override
            BaseHolder getViewHolder(View v, OrderAdapter adapter) {
                return new ItemsHeaderHolder(v, adapter);
            }
        },
        SERVICES_HEADER(R.layout.order_li_items_header) {
            @Override
            BaseHolder getViewHolder(View v, OrderAdapter adapter) {
                return new ServicesHeaderHolder(v, adapter);
            }
        },
        ITEM(R.layout.order_li_item) {
            @Override
            BaseHolder getViewHolder(View v, OrderAdapter adapter) {
                return new ItemHolder(v, adapter);
            }
        },
        SERVICE_ITEM(R.layout.order_li_item) {
            @Override
            BaseHolder getViewHolder(View v, OrderAdapter adapter) {
                return new ServiceItemHolder(v, adapter);
            }
        };

        /**
         * Ids come from a shared counter as each constant is built, in declaration order starting
         * at 0: PAYMENT_TYPE is 0, ORDER_TYPE 1, through SERVICE_ITEM 14. The counter sits in a
         * nested class because an enum constant's initializer may not read a non-constant static
         * field of its own enum.
         */
        public int id = IdCounter.next++;
        private final
        @LayoutRes
        int layoutRes;

        ItemType(@LayoutRes int layoutRes) {
            this.layoutRes = layoutRes;
        }

        /**
         * Linear scan over all constants. An id that no constant has yields null.
         */
        public static ItemType getById(int id) {
            ItemType result = null;
            for (ItemType item : values()) {
                if (id == item.id) {
                    result = item;
                    break;
                }
            }
            return result;
        }

        abstract BaseHolder getViewHolder(View v, OrderAdapter adapter);

        /**
         * Holds the next id to hand out. Java's default makes it start at 0, and each constant's
         * initializer advances it by one.
         */
        private static class IdCounter {
            public static int next;
        }
    }

    /**
     * One list entry. Each constructor sets the type and only the fields that kind needs, leaving
     * the rest null. Holders and equals rely on that.
     */
    private class Row {
        private final ItemType type;
        private PaymentOption payment;
        private OrderType orderType;
        private Date time;
        private OrderItem item;
        private OrderCharge service;
        private String freeDeliveryNotes;
        private List<FloorTable> tables;
        private FloorTable table;
        private Integer partySize;
        private Integer itemCount;
        private String notes;
        private Integer points;
        private BigDecimal changeFrom;
        private AddressDto customerAddress;
        /**
         * Holds the Store, despite its name. Amount formatting and the store's own address both
         * read it.
         */
        private Store address;
        private BigDecimal total;
        private BigDecimal subtotal;
        private BigDecimal taxes;
        private BigDecimal discount;


        Row(PaymentOption option) {
            this.payment = option;
            this.type = ItemType.PAYMENT_TYPE;
        }

        Row(OrderType ot) {
            this.orderType = ot;
            this.type = ItemType.ORDER_TYPE;
        }

        Row(OrderType ot, Date time) {
            this.orderType = ot;
            this.time = time;
            this.type = ItemType.ORDER_TIME;
        }

        Row(FloorTable chosen, List<FloorTable> tables) {
            this.table = chosen;
            this.tables = tables;
            this.type = ItemType.ORDER_TABLE;
        }

        Row(AddressDto address, OrderType orderType, Store store) {
            this.customerAddress = address;
            this.orderType = orderType;
            this.address = store;
            this.type = ItemType.ORDER_ADDRESS;
        }

        /**
         * Shared by ORDER_POINTS and PARTY_SIZE, which each store the value in their own field.
         * Any other type throws NotSupportedException.
         */
        Row(Integer val, ItemType type) {
            this.type = type;
            if (type == ItemType.ORDER_POINTS) {
                this.points = val;
            } else if (type == ItemType.PARTY_SIZE){
                partySize = val;
            } else {
                throw new NotSupportedException();
            }
        }

        Row(BigDecimal changeFrom, Store store) {
            this.changeFrom = changeFrom;
            this.address = store;
            this.type = ItemType.CHANGE_FROM;
        }

        Row(BigDecimal total, BigDecimal subtotal, BigDecimal taxes, BigDecimal discount, Store store) {
            // setScale(2, ROUND_FLOOR) rounds toward negative infinity, so 12.349 becomes 12.34
            // and -1.001 becomes -1.01. Equal scales also let equals treat 5.0 and 5.00 as the
            // same, since both become 5.00.
            this.total = total == null ? null : total.setScale(2, BigDecimal.ROUND_FLOOR);
            this.subtotal = subtotal == null ? null : subtotal.setScale(2, BigDecimal.ROUND_FLOOR);
            this.taxes = taxes == null ? null : taxes.setScale(2, BigDecimal.ROUND_FLOOR);
            this.discount = discount == null ? null : discount.setScale(2, BigDecimal.ROUND_FLOOR);
            this.address = store;
            this.type = ItemType.TOTAL;
        }

        /**
         * Shared by NOTES and FREE_DELIVERY_NOTES. Any other type throws NotSupportedException.
         */
        Row(String data, ItemType type) {
            this.type = type;
            if (type == ItemType.NOTES) {
                this.notes = data;
            } else if (type == ItemType.FREE_DELIVERY_NOTES) {
                this.freeDeliveryNotes = data;
            } else {
                throw new NotSupportedException();
            }
        }

        /**
         * Only the count is kept, not the list, so the header's contents change when the number of
         * items changes.
         */
        Row(List<OrderItem> items) {
            this.itemCount = items.size();
            this.type = ItemType.ITEMS_HEADER;
        }

        /**
         * The services header carries no data, only its type.
         */
        Row() {
            this.type = ItemType.SERVICES_HEADER;
        }

        Row(OrderItem item, Store store) {
            this.item = item;
            this.address = store;
            this.type = ItemType.ITEM;
        }

        Row(OrderCharge service, Store store) {
            this.service = service;
            this.address = store;
            this.type = ItemType.SERVICE_ITEM;
        }

        /**
         * Item identity for DiffUtil: the type must match, and the service and item objects must
         * be equal when present. Two rows with both null compare as the same.
         */
        public boolean isSameItem(Row newItem) {
            return (service != null ? service.equals(newItem.service) : newItem.service == null)
                    && (item != null ? item.equals(newItem.item) : newItem.item == null)
                    && type == newItem.type;
        }

        /**
         * Content equality for DiffUtil. Every field is compared, with service checked by
         * matchesItemAndAmount and item by fieldsEqual. orderType and type are compared with ==,
         * which is enough for enum constants.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Row row = (Row) o;

            if (freeDeliveryNotes != null ? !freeDeliveryNotes.equals(row.freeDeliveryNotes) : row.freeDeliveryNotes != null)
                return false;
            if (service != null ? !service.matchesItemAndAmount(row.service) : row.service != null)
                return false;
            if (item != null ? !item.fieldsEqual(row.item) : row.item != null)
                return false;
            if (total != null ? !total.equals(row.total) : row.total != null)
                return false;
            if (subtotal != null ? !subtotal.equals(row.subtotal) : row.subtotal != null)
                return false;
            if (taxes != null ? !taxes.equals(row.taxes) : row.taxes != null)
                return false;
            if (discount != null ? !discount.equals(row.discount) : row.discount != null)
                return false;
            if (notes != null ? !notes.equals(row.notes) : row.notes != null)
                return false;
            if (itemCount != null ? !itemCount.equals(row.itemCount) : row.itemCount != null)
                return false;
            if (points != null ? !points.equals(row.points) : row.points != null)
                return false;
            if (partySize != null ? !partySize.equals(row.partySize) : row.partySize != null)
                return false;
            if (changeFrom != null ? !changeFrom.equals(row.changeFrom) : row.changeFrom != null)
                return false;
            if (customerAddress != null ? !customerAddress.equals(row.customerAddress) : row.customerAddress != null)
                return false;
            if (table != null ? !table.equals(row.table) : row.table != null)
                return false;
            if (tables != null ? !tables.equals(row.tables) : row.tables != null)
                return false;
            if (orderType != row.orderType)
                return false;
            if (address != null ? !address.equals(row.address) : row.address != null)
                return false;
            if (time != null ? !time.equals(row.time) : row.time != null)
                return false;
            if (payment != null ? !payment.equals(row.payment) : row.payment != null)
                return false;

            return type == row.type;
        }

        /**
         * Combines the same fields as equals in the same order, multiplying by 31 at each step.
         * Null fields add 0.
         */
        @Override
        public int hashCode() {
            int result = freeDeliveryNotes != null ? freeDeliveryNotes.hashCode() : 0;
            result = 31 * result + (service != null ? service.hashCode() : 0);
            result = 31 * result + (item != null ? item.hashCode() : 0);
            result = 31 * result + (total != null ? total.hashCode() : 0);
            result = 31 * result + (subtotal != null ? subtotal.hashCode() : 0);
            result = 31 * result + (taxes != null ? taxes.hashCode() : 0);
            result = 31 * result + (discount != null ? discount.hashCode() : 0);
            result = 31 * result + (notes != null ? notes.hashCode() : 0);
            result = 31 * result + (itemCount != null ? itemCount.hashCode() : 0);
            result = 31 * result + (points != null ? points.hashCode() : 0);
            result = 31 * result + (partySize != null ? partySize.hashCode() : 0);
            result = 31 * result + (changeFrom != null ? changeFrom.hashCode() : 0);
            result = 31 * result + (customerAddress != null ? customerAddress.hashCode() : 0);
            result = 31 * result + (table != null ? table.hashCode() : 0);
            result = 31 * result + (tables != null ? tables.hashCode() : 0);
            result = 31 * result + (orderType != null ? orderType.hashCode() : 0);
            result = 31 * result + (address != null ? address.hashCode() : 0);
            result = 31 * result + (time != null ? time.hashCode() : 0);
            result = 31 * result + (payment != null ? payment.hashCode() : 0);
            result = 31 * result + (type != null ? type.hashCode() : 0);
            return result;
        }
    }
}
