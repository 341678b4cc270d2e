/*
 * Builds the store filter screen as a RecyclerView list. buildItems reads the current StoreFilter
 * and creates header rows, toggle rows, an optional distance slider and a reset button, then diffs
 * that list against the previous one. Row taps reach applyChange, which edits the StoreFilter (the
 * open-now flag, filter conditions or the sort) and then calls buildItems again, so the list is
 * rebuilt from the store after every change. The slider writes its distance through the item's
 * listener and does not rebuild the list. The reset button calls dispose, which resets the store
 * and runs the callback given to the constructor.
 */
package com.mirotra.customer.core.filter;

import android.support.annotation.NonNull;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mirotra.customer.core.order.dto.OrderDto;
import com.mirotra.customer.core.store.data.StoreFilter;
import com.mirotra.customer.core.store.fetch.model.Condition;
import com.mirotra.customer.core.store.fetch.model.Sort;
import com.mirotra.customer.core.store.fetch.model.StringCondition;
import com.mirotra.customer.core.R;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

    private final Action0 onReset;
    private final StoreFilter store;
    private List<FilterItem> items;
    /**
     * Cached promo condition, filled from the store by buildItems.
     */
    private StringCondition promoFilter;

    public FilterAdapter(StoreFilter store, Action0 onReset) {
        this.store = store;
        this.onReset = onReset;
        // The list must be empty before the first buildItems call, because the diff callback reads
        // the old list's size; the first build therefore shows up as inserts only.
        this.items = new ArrayList<>();

        buildItems(store);
    }

    /**
     * Builds a fresh item list in a fixed order: reset button, open-now row, optional promo
     * section, service type section, optional distance slider, then the sort section. After that
     * it diffs the new list against the current one and dispatches the changes.
     */
    private void buildItems(StoreFilter store) {
        final List<FilterItem> newItems = new ArrayList<>();

        Action0 resetAction = ResetFilterAction.of(this);
        newItems.add(new FilterItem(resetAction, R.string.reset_filters));

        String openingSelector = StoreFilter.FilterSelector.OPENING_TIME.selectorValue;
        Boolean showOpen = getShowOpen(store);

        // The open-now row has no filter value and is exclusive. applyChange spots it by its
        // selector before checking anything else and flips the store's open-now flag.
        newItems.add(new FilterItem(openingSelector, null, showOpen, true, R.string.show_only_open));

        //noinspection ConstantConditions
        if (promoFilter == null) {
            // The lookup runs only while the field is null, so after one successful lookup every
            // later rebuild reuses the same promo condition.
            promoFilter = store.getFilterBySelector
                    (StoreFilter.FilterSelector.TENANT_ID.selectorValue);
        }

        // The promo header and row appear only when the condition exists and its label is not
        // empty; the row shows the label text instead of a string resource.
        if (promoFilter != null && !TextUtils.isEmpty(promoFilter.label)) {
            newItems.add(new FilterItem(R.string.promo_filter_title));
            //noinspection ConstantConditions
            String promoSelector = promoFilter.selector;
            String promoValue = promoFilter.value;
            Boolean promoSelected = matchesFilter(store, promoFilter.selector, promoFilter.value);
            String promoLabel = promoFilter.label;

            newItems.add(new FilterItem(promoSelector, promoValue, promoSelected, true, promoLabel));
        }

        int serviceTypesName = StoreFilter.FilterSelector.SERVICE_TYPES.nameRes;
        newItems.add(new FilterItem(serviceTypesName));

        String allTypesSelector = StoreFilter.FilterSelector.SERVICE_TYPES.selectorValue;
        // The "all types" row is selected when the store has no service type condition or that
        // condition's value is null. Because its filter value is null, tapping it removes the
        // whole selector.
        Boolean allTypesSelected = isUnset(store, StoreFilter.FilterSelector.SERVICE_TYPES.selectorValue);
        newItems.add(new FilterItem(allTypesSelector, null, allTypesSelected, R.string.all_service_types));

        String takeOutSelector = StoreFilter.FilterSelector.SERVICE_TYPES.selectorValue;
        String takeOutValue = OrderDto.OrderType.TAKE_OUT.filterValue;
        // The take-out, delivery and dine-in rows are not exclusive. A tap always adds an EQUALS
        // condition and never removes one.
        Boolean takeOutSelected = matchesFilter
                (store, StoreFilter.FilterSelector.SERVICE_TYPES.selectorValue, OrderDto.OrderType.TAKE_OUT.filterValue);
        int takeOutName = OrderDto.OrderType.TAKE_OUT.nameRes;

        newItems.add(new FilterItem(takeOutSelector, takeOutValue, takeOutSelected, takeOutName));

        String deliverySelector = StoreFilter.FilterSelector.SERVICE_TYPES.selectorValue;
        String deliveryValue = OrderDto.OrderType.DELIVERY.filterValue;
        Boolean deliverySelected = matchesFilter
                (store, StoreFilter.FilterSelector.SERVICE_TYPES.selectorValue, OrderDto.OrderType.DELIVERY.filterValue);
        int deliveryName = OrderDto.OrderType.DELIVERY.nameRes;

        newItems.add(new FilterItem(deliverySelector, deliveryValue, deliverySelected, deliveryName));

        String dineInSelector = StoreFilter.FilterSelector.SERVICE_TYPES.selectorValue;
        String dineInValue = OrderDto.OrderType.DINE_IN.filterValue;
        Boolean dineInSelected = matchesFilter
                (store, StoreFilter.FilterSelector.SERVICE_TYPES.selectorValue, OrderDto.OrderType.DINE_IN.filterValue);
        int dineInName = OrderDto.OrderType.DINE_IN.nameRes;

        newItems.add(new FilterItem(dineInSelector, dineInValue, dineInSelected, dineInName));

        // The slider, and the distance sort row further down, appear only when store.getStore() is
        // not null.
        if (store.getStore() != null) {
            String distanceSelector = StoreFilter.FilterSelector.DISTANCE.selectorValue;
            Double distance = store.getDistanceKm();
            Action1 distanceAction = DistanceFilterAction.of(store);
            int distanceName = R.string.store_filter_selector_distance;

            newItems.add(new FilterItem(distanceSelector, distance, distanceName, distanceAction));
        }

        newItems.add(new FilterItem(R.string.browseFilterSortByLabel));

        String ratingSelector = StoreFilter.FilterSelector.RATING.selectorValue;
        // The checked flag is passed as the second Sort argument when this row is tapped: true for
        // rating, false for distance.
        boolean ratingChecked = true;
        Boolean ratingSelected = isFirstSelected(store, StoreFilter.FilterSelector.RATING.selectorValue);
        int ratingName = StoreFilter.FilterSelector.RATING.nameRes;

        newItems.add(new FilterItem(ratingSelector, ratingChecked, ratingSelected, ratingName));

        if (store.getStore() != null) {
            String distanceSortSelector = StoreFilter.FilterSelector.DISTANCE.selectorValue;
            boolean distanceChecked = false;
            Boolean distanceSelected = isFirstSelected(store, StoreFilter.FilterSelector.DISTANCE.selectorValue);

            int distanceSortName = StoreFilter.FilterSelector.DISTANCE.nameRes;

            newItems.add(new FilterItem(distanceSortSelector, distanceChecked, distanceSelected, distanceSortName));
        }

        // Items are judged the same by equals, which ignores selection state, filter value and
        // distance, and judged to have the same content by sameContent, which compares them too.
        // Toggling a row therefore gives a change rather than a remove and insert. The callbacks
        // read the field items, which still holds the old list while the diff is calculated.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return items.size();
            }

            @Override
            public int getNewListSize() {
                return newItems.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                return items.get(oldItemPosition).equals(newItems.get(newItemPosition));
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                return items.get(oldItemPosition).sameContent(newItems.get(newItemPosition));
            }
        });

        // The new list must be in place before dispatching, because the notifications make the
        // RecyclerView query getItemCount and bind rows from items.
        items = newItems;
        result.dispatchUpdatesTo(this);
    }

    @NonNull
    private Boolean isUnset(StoreFilter store, String s) {
        //noinspection ConstantConditions
        Condition condition = store.findFilterByName(s);

        // A missing condition and a condition with a null value both count as unset.
        return condition == null || condition.value == null;
    }

    @NonNull
    private Boolean isFirstSelected(StoreFilter store, String s) {
        // Only the first sort counts, compared without case. For example, sorts [rating, distance]
        // make the rating row selected and the distance row unselected, and an empty sort list
        // selects neither.
        List<Sort> sorts = store.getSorts();

        if (!sorts.isEmpty()) {
            Sort first = sorts.get(0);
            return first.selector.equalsIgnoreCase(s);
        } else {
            return false;
        }
    }

    @NonNull
    private Boolean matchesFilter(StoreFilter store, String s, String s1) {
        //noinspection ConstantConditions
        Condition condition = store.findFilterByName(s);

        // A missing condition never matches; otherwise the condition's own matches decides it.
        return condition != null && condition.matches(s1);
    }

    private Boolean getShowOpen(StoreFilter store) {
        return store.isOpenNow();
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type ids come only from getItemViewType, which reads each item's viewType id, so
        // the lookup finds a constant.
        ViewType type = ViewType.getById(viewType);
        return type.getViewHolder(this,
                LayoutInflater.from(parent.getContext()).inflate(type.layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        holder.bind(items.get(position), store);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).viewType.id;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Called only from row taps. There are three cases: the open-now row flips the flag; a
     * selectable row edits filter conditions; any other row, which here means a sort row, replaces
     * the sort. Every case then rebuilds the list from the store.
     */
    private void applyChange(FilterItem item) {
        //noinspection ConstantConditions
        if (item.selectorValue.equals(StoreFilter.FilterSelector.OPENING_TIME.selectorValue)) {
            store.setOpenNow(!item.selected);
            buildItems(store);
        } else if (item.selectable) {
            // A null filter value marks the "all" style row for its selector.
            if (item.filterValue == null) {
                // a row without a filter value clears the whole selector
                store.removeFilter(item.selectorValue);
            } else {
                if (item.exclusive) {
                    // For an exclusive row, the selection state captured when the list was built
                    // decides the action: add the condition if it was unselected, or drop the
                    // whole selector if it was selected.
                    if (!item.selected) {
                        //noinspection ConstantConditions
                        StringCondition condition = new StringCondition(item.filterValue, item.selectorValue, Condition.ConditionOperator.EQUALS,
                                Condition.ConditionRelation.AND, item.label);
                        store.addFilter(condition);
                    } else {
                        store.removeFilter(item.selectorValue);
                    }
                } else {
                    StringCondition condition = new StringCondition(item.filterValue, item.selectorValue, Condition.ConditionOperator.EQUALS,
                            Condition.ConditionRelation.AND, item.label);
                    store.addFilter(condition);
                }
            }

            buildItems(store);
        } else {
            //noinspection ConstantConditions
            Sort sort = new Sort(item.selectorValue, item.checked);
            store.setSort(sort);
            buildItems(store);
        }
    }

    /**
     * Resets the store, then runs the caller's reset callback; it does not rebuild the list
     * itself.
     */
    final void dispose() {
        store.reset();
        onReset.call();
    }

    @SuppressWarnings("unused")
    private enum ViewType {
        HEADER(R.layout.browse_li_header) {
            @Override
            FilterViewHolder getViewHolder(FilterAdapter parent, View view) {
                return new HeaderViewHolder(view);
            }
        },

        ROW(R.layout.browse_li_filter_value) {
            @Override
            FilterViewHolder getViewHolder(FilterAdapter parent, View view) {
                return new RowViewHolder(view, parent);
            }
        },

        SLIDER(R.layout.browse_li_slider_value) {
            @Override
            FilterViewHolder getViewHolder(FilterAdapter parent, View view) {
                return new SliderViewHolder(view, parent);
            }
        },

        BUTTON(R.layout.browse_li_filter_button) {
            @Override
            FilterViewHolder getViewHolder(FilterAdapter parent, View view) {
                return new ButtonViewHolder(view, parent);
            }
        };

        /**
         * Ids follow declaration order through IdCounter: HEADER 0, ROW 1, SLIDER 2, BUTTON 3. An
         * enum constructor may not read the enum's own non-constant static fields, so the counter
         * lives in a nested class.
         */
        public final int id;
        private final int layoutRes;

        ViewType(int layoutRes) {
            this.layoutRes = layoutRes;
            this.id = IdCounter.nextId++;
        }

        abstract FilterViewHolder getViewHolder(FilterAdapter parent, View view);

        public static ViewType getById(int id) {
            for (ViewType vt : ViewType.values()) {
                if (id == vt.id) return vt;
            }

            // Returns null for an id that no constant has.
            return null;
        }

        // hands out view type ids in declaration order
        private static class IdCounter {
            public static int nextId = 0;
        }
    }

    /**
     * One list entry. Which constructor is used fixes the view type and whether the row is a
     * selectable filter, an exclusive toggle, a sort row, a slider, a button or a header.
     */
    static class FilterItem {
        final ViewType viewType;
        int nameRes;
        String label;
        boolean checked;
        Double distance;
        String filterValue;
        String selectorValue;
        private Boolean selected;
        /**
         * True for filter rows and the slider, false for sort rows and the button, and null for
         * headers. applyChange uses it to tell a filter row from a sort row.
         */
        Boolean selectable;
        /**
         * For an exclusive row a tap adds or removes the condition depending on its current
         * selection; a non-exclusive row only ever adds.
         */
        Boolean exclusive;
        private Action0 onClick;
        private Action1<Double> distanceListener;

        FilterItem(String selector, String filter, Boolean selected, boolean exclusive, int label) {
            this.selectorValue = selector;
            this.filterValue = filter;
            this.selected = selected;
            this.nameRes = label;
            this.selectable = true;
            this.exclusive = exclusive;
            this.viewType = ViewType.ROW;
        }

        FilterItem(String selector, String filter, Boolean selected, boolean exclusive, String label) {
            this.selectorValue = selector;
            this.filterValue = filter;
            this.selected = selected;
            this.label = label;
            this.selectable = true;
            this.exclusive = exclusive;
            this.viewType = ViewType.ROW;
        }

        FilterItem(String selector, String filter, Boolean selected, int label) {
            this.selectorValue = selector;
            this.filterValue = filter;
            this.selected = selected;
            this.nameRes = label;
            this.selectable = true;
            this.exclusive = false;
            this.viewType = ViewType.ROW;
        }

        /**
         * The sort row constructor: not selectable, so a tap turns it into a Sort built from the
         * selector and checked.
         */
        FilterItem(String selector, boolean checked, Boolean selected, int label) {
            this.selectorValue = selector;
            this.checked = checked;
            this.selected = selected;
            this.nameRes = label;
            this.viewType = ViewType.ROW;
            this.selectable = false;
            this.exclusive = false;
        }

        /**
         * The slider constructor: the listener receives the chosen distance when the user lets go
         * of the slider.
         */
        FilterItem(String selector, Double distance, int label, Action1<Double> distanceListener) {
            this.selectorValue = selector;
            this.distance = distance;
            this.nameRes = label;
            this.distanceListener = distanceListener;
            this.viewType = ViewType.SLIDER;
            this.selectable = true;
            this.exclusive = false;
        }

        FilterItem(Action0 onClick, int label) {
            this.onClick = onClick;
            this.nameRes = label;
            this.selectable = false;
            this.exclusive = false;
            this.viewType = ViewType.BUTTON;
        }

        /**
         * A header leaves selectable and exclusive null; equals and sameContent handle nulls on
         * both sides.
         */
        FilterItem(int label) {
            this.nameRes = label;
            this.viewType = ViewType.HEADER;
        }

        // unlike equals, also compares filter value, distance and selection state
        @SuppressWarnings("RedundantIfStatement")
        public boolean sameContent(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            FilterItem that = (FilterItem) o;

            if (nameRes != that.nameRes) return false;
            if (checked != that.checked) return false;
            if (selectable != null ? !selectable.equals(that.selectable) : that.selectable != null)
                return false;
            if (exclusive != null ? !exclusive.equals(that.exclusive) : that.exclusive != null)
                return false;
            if (selectorValue != null ? !selectorValue.equals(that.selectorValue) : that.selectorValue != null)
                return false;
            if (label != null ? !label.equals(that.label) : that.label != null) return false;
            if (viewType != that.viewType) return false;
            if (filterValue != null ? !filterValue.equals(that.filterValue) : that.filterValue != null)
                return false;
            // Distance is compared with Double.equals, so 5.0 and 5.0 are equal but null and 5.0
            // are not.
            if (distance != null ? !distance.equals(that.distance) : that.distance != null) return false;
            if (selected != null ? !selected.equals(that.selected) : that.selected != null)
                return false;
            return true;
        }

        @SuppressWarnings("RedundantIfStatement")
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            FilterItem that = (FilterItem) o;

            if (nameRes != that.nameRes) return false;
            if (checked != that.checked) return false;
            if (selectable != null ? !selectable.equals(that.selectable) : that.selectable != null)
                return false;
            if (exclusive != null ? !exclusive.equals(that.exclusive) : that.exclusive != null)
                return false;
            if (selectorValue != null ? !selectorValue.equals(that.selectorValue) : that.selectorValue != null)
                return false;
            if (label != null ? !label.equals(that.label) : that.label != null) return false;
            if (viewType != that.viewType) return false;

            return true;
        }

        @Override
        public int hashCode() {
            // Uses exactly the fields that equals compares, so items that are equal hash alike.
            int result = selectable != null ? selectable.hashCode() : 0;
            result = 31 * result + (exclusive != null ? exclusive.hashCode() : 0);
            result = 31 * result + (selectorValue != null ? selectorValue.hashCode() : 0);
            result = 31 * result + (label != null ? label.hashCode() : 0);
            result = 31 * result + nameRes;
            result = 31 * result + (checked ? 1 : 0);
            result = 31 * result + (viewType != null ? viewType.hashCode() : 0);
            return result;
        }
    }

    abstract static class FilterViewHolder extends com.mirotra.customer.core.common.navdrawer.BaseViewHolder {
        FilterViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(FilterItem item, StoreFilter sf);
    }

    private static class SliderViewHolder extends FilterViewHolder {
        TextView nameView;
        TextView valueView;
        SeekBar slider;

        SliderViewHolder(View itemView, FilterAdapter parent) {
            super(itemView);
        }

        @Override
        protected void initViews() {
            nameView = (TextView) findView(R.id.rowName);
            valueView = (TextView) findView(R.id.rowValue);
            slider = (SeekBar) findView(R.id.rowSlider);
        }

        @Override
        public void bind(final FilterItem item, final StoreFilter filter) {
            // The bar runs 10 steps past the largest distance. For example, a maximum of 50 km
            // gives a bar of 0 to 60, and any position from 51 to 60 means no limit.
            slider.setMax((int)filter.getMaxDistanceKm() + 10);
            nameView.setText(item.nameRes);

            if ( item.distance != null) {
                int distance = item.distance.intValue();

                // A stored distance above the maximum, such as the 60 written back after a "no
                // limit" choice, puts the bar at its end and shows the no-limit text.
                if (distance > filter.getMaxDistanceKm()) {
                    slider.setProgress( slider.getMax() );
                    valueView.setText(R.string.distance_no_limit);
                }
                else {
                    slider.setProgress( distance );
                    valueView.setText( slider.getContext().getResources()
                            .getString(R.string.distance_limit, distance));
                }
            }
            else {
                // With no stored distance the bar and label show the store's default distance.
                slider.setProgress( (int)filter.getDefaultDistanceKm() );
                valueView.setText(itemView.getContext().getResources()
                        .getString(R.string.distance_limit, (int)filter.getDefaultDistanceKm()));
            }

            // A new listener is set on every bind, so a recycled holder reports changes for the
            // item it currently shows.
            slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if ( progress > filter.getMaxDistanceKm() ) {
                        // Snaps any position past the maximum to the bar's end, so the value
                        // reported on release is the end value.
                        seekBar.setProgress( seekBar.getMax() );
                        valueView.setText(R.string.distance_no_limit);
                    }
                    else {
                        valueView.setText(seekBar.getContext().getResources()
                                .getString(R.string.distance_limit, progress));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Only the release reports the distance; dragging updates just the label.
                    if (item.distanceListener != null)
                        item.distanceListener.call((double)seekBar.getProgress());
                }
            });
        }

    }

    static class ButtonViewHolder extends FilterViewHolder {
        private final FilterAdapter parent;
        Button button;

        ButtonViewHolder(View itemView, FilterAdapter parent) {
            super(itemView);
            this.parent = parent;
        }

        @Override
        protected void initViews() {
            button = (Button) findView(R.id.rowButton);
        }

        @Override
        public void bind(FilterItem item, StoreFilter filter) {
            // A non-empty label takes priority over the string resource.
            if (TextUtils.isEmpty(item.label)) {
                button.setText(item.nameRes);
            }
            else {
                button.setText(item.label);
            }

            button.setOnClickListener(ButtonClickListener.of(item));
        }

        /**
         * Does nothing when the item has no action.
         */
        static void onButtonClick(final FilterItem item, View v) {
            if(item.onClick != null) {
                item.onClick.call();
            }
        }
    }

    static class RowViewHolder extends FilterViewHolder {
        private final FilterAdapter parent;
        TextView nameView;
        View checkMark;

        RowViewHolder(View itemView, FilterAdapter parent) {
            super(itemView);
            this.parent = parent;
        }

        @Override
        protected void initViews() {
            nameView = (TextView) findView(R.id.rowName);
            checkMark = findView(R.id.rowChecked);
        }

        @Override
        public void bind(final FilterItem item, StoreFilter filter) {
            // A non-empty label, as on the promo row, takes priority over the string resource.
            if (TextUtils.isEmpty(item.label)) {
                nameView.setText(item.nameRes);
            }
            else {
                nameView.setText(item.label);
            }

            // The selected value is unboxed here, so each row item carries a non-null selected
            // value from its constructor.
            if (item.selected) {
                checkMark.setVisibility(View.VISIBLE);
            }
            else {
                checkMark.setVisibility(View.GONE);
            }

            itemView.setOnClickListener(RowClickListener.of(this, item));
        }

        /**
         * The view is not used; the item is passed straight to the adapter.
         */
        void onRowClick(FilterItem item, View v) {
            parent.applyChange(item);
        }
    }

    private static class HeaderViewHolder extends FilterViewHolder {
        TextView nameView;

        HeaderViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initViews() {
            nameView = (TextView) findView(R.id.rowName);
        }

        @Override
        public void bind(FilterItem item, StoreFilter sf) {
            nameView.setText(item.nameRes);
        }
    }
}
