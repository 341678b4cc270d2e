/*
 * Shows a list of payment options in a RecyclerView with two row kinds: options whose tenderType
 * is MOBILE become promoted rows, and all others become regular rows. The constructor wraps each
 * option in a PaymentItem tagged with a ViewType. getItemViewType hands that ViewType's id to
 * RecyclerView, and onCreateViewHolder maps the id back to inflate the matching layout and holder.
 * Each holder installs click and long-click listeners on bind, and these call back to the holder
 * and then to the adapter's select or long-select listener with the option.
 */
package com.mirotra.customer.core.payment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotra.customer.core.common.format.ThemeAttributes;
import com.mirotra.customer.core.common.navdrawer.BaseViewHolder;
import com.mirotra.customer.core.order.dto.OrderDto;
import com.mirotra.customer.core.payment.model.PaymentOption;
import com.mirotra.customer.core.R;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class PaymentTypeAdapter extends RecyclerView.Adapter<PaymentTypeAdapter.PaymentViewHolder> {

    /**
     * Package-private so the nested holders read it at click time. A listener set after binding
     * still takes effect, and while it is null clicks are ignored.
     */
    Action1<PaymentOption> selectListener;
    private Action1<PaymentOption> longSelectListener;
    private List<PaymentItem> items;
    private final Context context;

    /**
     * Options are converted once here and keep their order. The list must not be null, and later
     * changes to it are not reflected because items is a new list.
     */
    public PaymentTypeAdapter(List<PaymentOption> items, Context context) {
        this.items = toItems(items);
        this.context = context;
    }

    private List<PaymentItem> toItems(List<PaymentOption> options) {
        List<PaymentItem> items = new ArrayList<>();
        for (PaymentOption instrument : options) {
            // Example: a list of [non-MOBILE option, MOBILE option] gives items tagged
            // [PAYMENT_TYPE, PROMOTED_PAYMENT_TYPE], so the second row uses the promoted layout.
            if (instrument.tenderType == OrderDto.PaymentType.MOBILE) {
                items.add(new PaymentItem(instrument, ViewType.PROMOTED_PAYMENT_TYPE));
            } else {
                items.add(new PaymentItem(instrument, ViewType.PAYMENT_TYPE));
            }
        }
        return items;
    }

    public void setSelectListener(Action1<PaymentOption> selectListener) {
        this.selectListener = selectListener;
    }

    public void setLongSelectListener(Action1<PaymentOption> longSelectListener) {
        this.longSelectListener = longSelectListener;
    }

    @Override
    public PaymentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Мы помещаем тип ViewHolder в поле viewType (чтобы не было лишней логики)
        ViewType newViewType = ViewType.getById(viewType);
        // viewType is the id returned by getItemViewType, so getById finds the matching constant.
        // Inflating with attachToRoot false lets RecyclerView add the view itself.
        return newViewType.getViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(newViewType.layoutRes, parent, false),
                this);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).viewType.id;
    }


    @Override
    public void onBindViewHolder(PaymentViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Each constant pairs a row layout with the holder type that binds it, and getViewHolder is
     * overridden per constant to build that holder.
     */
    enum ViewType {
        PAYMENT_TYPE(R.layout.order_li_type_chooser) {
            @Override
            public PaymentViewHolder getViewHolder(View view, PaymentTypeAdapter adapter) {
                return new PaymentTypeViewHolder(view, adapter);
            }
        },
        PROMOTED_PAYMENT_TYPE(R.layout.order_li_payment_promoted) {
            @Override
            public PaymentViewHolder getViewHolder(View view, PaymentTypeAdapter adapter) {
                return new PromotedViewHolder(view, adapter);
            }
        };

        public final int layoutRes;
        public final int id;
        ViewType( @LayoutRes int layoutRes) {
            this.layoutRes = layoutRes;
            // Ids follow declaration order: PAYMENT_TYPE gets 0 and PROMOTED_PAYMENT_TYPE gets 1.
            // Reordering or adding constants shifts these ids.
            id = IdCounter.nextId++;
        }

        public abstract PaymentViewHolder getViewHolder(View v, PaymentTypeAdapter adapter);

        public static ViewType getById(int id) {
            for (ViewType e : values()) {
                if (id == e.id) {
                    return e;
                }
            }
            return null;
        }

        /**
         * The counter lives in a nested class because an enum constructor may not read a
         * non-constant static field of its own enum. This class is initialized on first use,
         * before the first constructor increments the counter.
         */
        private static class IdCounter {
            public static int nextId = 0;
        }
    }

    /**
     * Common base that lets the adapter bind both row kinds through one bind call.
     */
    abstract static class PaymentViewHolder extends BaseViewHolder {
        public PaymentViewHolder(View v) {
            super(v);
        }
        public abstract void bind( PaymentItem item);
    }

    static class PaymentTypeViewHolder extends PaymentViewHolder {

        private final PaymentTypeAdapter adapter;
        private ImageView icon;
        private TextView title;
        private TextView details;

        private View selectableRow;

        PaymentTypeViewHolder(View v, PaymentTypeAdapter adapter) {
            super(v);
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
        public void bind( PaymentItem item) {
            title.setText(item.instrument.getTitle(itemView.getContext()));
            details.setText(item.instrument.getActionLabel(itemView.getContext()));
            final int id = item.instrument.getIconRes();
            icon.setImageResource(id);
            icon.setBackgroundColor(Color.TRANSPARENT);
            // Listeners are replaced on every bind because holders are recycled, so each click
            // reports the item currently shown.
            selectableRow.setOnClickListener(ChooserClickListener.create(this, item));
            selectableRow.setOnLongClickListener(ChooserLongClickListener.create(this, item));
        }
        final void onItemClick(PaymentItem item, View view) {
            if (adapter.selectListener != null) {
                adapter.selectListener.call(item.instrument);
            }
        }

        /**
         * Returns true only when a long-select listener exists; without one, Android treats the
         * press as unhandled.
         */
        boolean onItemLongClick(PaymentItem item, View view) {
            boolean consumed = false;
            if (adapter.longSelectListener != null) {
                adapter.longSelectListener.call(item.instrument);
                consumed = true;
            }
            return consumed;
        }


    }

    static class PromotedViewHolder extends PaymentViewHolder {
        private final PaymentTypeAdapter adapter;
        private ImageView icon;
        private TextView title;
        private TextView details;
        private View selectableRow;


        PromotedViewHolder(View v, PaymentTypeAdapter adapter) {
            super(v);
            this.adapter = adapter;
        }

        @Override
        protected void initViews() {
            icon = (ImageView) findView(android.support.v4.R.id.icon);
            title = (TextView) findView(android.support.v4.R.id.title);
            details = (TextView) findView(R.id.details);

            selectableRow  = findView(R.id.selectableRow);
        }

        @Override
        public void bind( PaymentItem item) {
            title.setText(item.instrument.getTitle(itemView.getContext()));
            details.setText(item.instrument.getActionLabel(itemView.getContext()));
            final int id = item.instrument.getIconRes();
            icon.setImageResource(id);
            // Both branches set the background, so a recycled promoted row never keeps the
            // previous row's color.
            if (!TextUtils.isEmpty(item.instrument.customDescription)) {
                //т.к. логотип кастомный, то ничего не красим
                icon.setBackgroundColor(Color.TRANSPARENT);
            } else {
                //красим в цвет темы
                icon.setBackgroundColor(ThemeAttributes.getThemeColor(adapter.context, android.support.design.R.attr.colorAccent));
            }
            // Promoted rows use their own listener classes, which call back into this holder type.
            selectableRow.setOnClickListener(PromotedClickListener.create(this, item));
            selectableRow.setOnLongClickListener(PromotedLongClickListener.create(this, item));
        }
        final void onItemClick(PaymentItem item, View view) {
            if (adapter.selectListener != null) {
                adapter.selectListener.call(item.instrument);
            }
        }
        boolean onItemLongClick(PaymentItem item, View view) {
            boolean consumed = false;
            if (adapter.longSelectListener != null) {
                adapter.longSelectListener.call(item.instrument);
                consumed = true;
            }
            return consumed;
        }

    }

    /**
     * Immutable pair of an option and the row kind chosen for it in toItems.
     */
    static class PaymentItem {
        public final PaymentOption instrument;
        public final ViewType viewType;

        public PaymentItem(PaymentOption instrument, ViewType type) {
            this.instrument = instrument;
            viewType = type;
        }
    }
}
