/*
 * Keeps an append-only list of orders and binds each one to a row. The fragment feeds it page by
 * page through addOrders and reads getItemCount as the offset for the next page. Each bind fills
 * store name, date (with the order number when present), amount and status, blanking any part
 * whose data is null. A tap hands that row's order to the click action.
 */
package com.mirotra.customer.core.history.ui;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.format.FormatUtils;
import com.mirotra.customer.core.order.dto.OrderDto;
import com.mirotra.customer.core.R;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * Rows of the order history: store, date with order number, amount and status. The row layout
 * comes from HistoryOrderLayout.
 */
class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.OrderHolder> {

    private final Context context;
    private final Action1<OrderDto> clickListener;
    private final List<OrderDto> orders = new ArrayList<>();

    HistoryAdapter(Context context, Action1<OrderDto> clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    /**
     * Null or empty pages are ignored without any notify. Otherwise only the new range is
     * announced: with 20 rows shown, a page of 5 inserts positions 20 to 24.
     */
    void addOrders(List<OrderDto> page) {
        if (page != null && !page.isEmpty()) {
            int start = orders.size();
            orders.addAll(page);
            notifyItemRangeInserted(start, page.size());
        }
    }

    @Override
    public OrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout is taken from a service on the app component, looked up each time a
        // holder is created.
        int layoutRes = Application.getAppComponent().getAnalyticsService().getLayoutRes();
        return new OrderHolder(LayoutInflater.from(context).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(OrderHolder holder, int position) {
        final OrderDto order = orders.get(position);
        // Rows are recycled, so every branch sets each view, clearing it when data is missing;
        // otherwise text from a previously bound order would remain.
        holder.storeView.setText(order.store != null ? order.store.storeName : "");
        String date = order.formattedDate();
        holder.dateView.setText(order.number != null
                ? context.getString(R.string.history_order_number_date, order.number, date) : date);
        // Blank when there is no amount. Formatted with the store's settings when the store is
        // known, and with the generic formatter otherwise.
        holder.amountView.setText(order.amount == null ? ""
                : order.store != null ? FormatUtils.formatStoreAmount(order.amount, order.store)
                : FormatUtils.formatAmount(order.amount));
        if (order.orderStatus != null) {
            holder.statusView.setText(order.orderStatus.getNameRes());
            holder.statusView.setTextColor(ContextCompat.getColor(context, order.orderStatus.getColorRes()));
            holder.statusIcon.setImageResource(order.orderStatus.getIconResColored());
        } else {
            holder.statusView.setText("");
            holder.statusIcon.setImageDrawable(null);
        }
        // The listener is set on every bind, so a recycled row reports the order it shows now,
        // captured in the final local.
        holder.itemView.setOnClickListener(v -> clickListener.call(order));
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    static class OrderHolder extends RecyclerView.ViewHolder {
        final TextView storeView;
        final TextView dateView;
        final TextView amountView;
        final TextView statusView;
        final ImageView statusIcon;

        OrderHolder(View itemView) {
            super(itemView);
            storeView = (TextView) itemView.findViewById(R.id.history_store);
            dateView = (TextView) itemView.findViewById(R.id.history_date);
            amountView = (TextView) itemView.findViewById(R.id.history_amount);
            statusView = (TextView) itemView.findViewById(R.id.history_status);
            statusIcon = (ImageView) itemView.findViewById(R.id.history_statusIcon);
        }
    }
}
