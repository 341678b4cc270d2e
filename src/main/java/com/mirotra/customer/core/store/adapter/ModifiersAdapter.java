/*
 * Shows a scrolling list of modifier rows for one order item and records what the user picks. The
 * rows come from an OrderGroupTree built from related and common modifiers, and they sit between a
 * start marker row and an end spacer row. Taps on a row go from a view holder into the adapter.
 * The adapter asks the tree for a new row list, applies it through DiffUtil, switches the
 * controller's next and done buttons, scrolls through the callback and resizes the end spacer.
 * View holders share the tree, the row list and the measured heights with the adapter, and they
 * register listeners on the tree directly. The getters near the end read the picks back out of the
 * tree as modifiers, prices, text and JSON.
 */
package com.mirotra.customer.core.store.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotra.customer.core.common.config.Currency;
import com.mirotra.customer.core.common.format.FormatUtils;
import com.mirotra.customer.core.common.format.ImageLoader;
import com.mirotra.customer.core.common.format.Logger;
import com.mirotra.customer.core.common.misc.PlaceholderTarget;
import com.mirotra.customer.core.common.network.json.GsonUtils;
import com.mirotra.customer.core.common.views.ScalingButton;
import com.mirotra.customer.core.order.dto.Modifier;
import com.mirotra.customer.core.order.dto.ModifierSelection;
import com.mirotra.customer.core.order.dto.OrderItem;
import com.mirotra.customer.core.store.cart.ModifierItem;
import com.mirotra.customer.core.store.cart.ModifierViewGroupKey;
import com.mirotra.customer.core.store.fetch.model.ModifierGroup;
import com.mirotra.customer.core.store.fetch.model.RelatedModifier;
import com.mirotra.customer.core.store.modifier.ModifierListItem;
import com.mirotra.customer.core.store.order.OrderGroupTree;
import com.mirotra.customer.core.store.ui.ModifiersFragment;
import com.mirotra.customer.core.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Both constructors seed the row list with a start marker followed by an end marker, and every
 * later list comes from the tree working on the current list.
 */
public class ModifiersAdapter extends RecyclerView.Adapter {

    /**
     * A shared key built from the name "historyItem" and view number 0, the same (id, view number)
     * shape the adapter uses for row keys.
     */
    public static final ModifierViewGroupKey HISTORY_ITEM = new ModifierViewGroupKey("historyItem", 0);

    /**
     * Used to inflate row layouts and to read dimension resources.
     */
    Activity activity;
    /**
     * Pixel height of one history-group row; the height math uses it instead of modifierHeight
     * when the key is the history key.
     */
    private final int groupHeight;
    /**
     * Read from a dimension resource, but not final: the related and common row holders overwrite
     * it with a measured height plus vertical margins when it is zero. A quarter of it is also the
     * scroll offset.
     */
    private int modifierHeight;

    /**
     * Current adapter contents. updateList replaces the whole list at once, and RecyclerView reads
     * positions, types and ids from it.
     */
    private List<ModifierListItem> items;
    /**
     * Receives (position, offset in pixels) whenever the adapter wants the list scrolled.
     */
    private rx.functions.Action2<Integer, Integer> scrollCallback;
    private OrderGroupTree dataModel;
    /**
     * Minimum height handed to the end spacer. Only setListHeight changes it, and it never drops
     * below the confirm button height.
     */
    private int listHeight;
    private ModifiersFragment controller;
    /**
     * Set by EndViewHolder.bind so that later height changes reach the spacer view.
     */
    private rx.functions.Action1<Integer> heightListener;
    /**
     * Measured from the first title row that lays out. It stays zero until then, so height math
     * done before that subtracts no header.
     */
    private int headerHeight;
    private final Currency priceFormatter;

    /**
     * Builds a fresh selection. The rows are sorted with ItemComparator, and then the root group
     * is shown if it has entries; otherwise the list is sized for the next ordered group and the
     * tree is told to advance.
     */
    public ModifiersAdapter(Activity activity, List<RelatedModifier> relatedModifiers,
                            List<ModifierGroup> commonModifiers, rx.functions.Action2<Integer, Integer> scrollCallback, ModifiersFragment controller, Currency priceFormatter) {
        this.scrollCallback = scrollCallback;
        this.controller = controller;
        this.modifierHeight = activity.getResources().getDimensionPixelSize(R.dimen.modifier_height);
        this.groupHeight = activity.getResources().getDimensionPixelSize(R.dimen.modifier_history_group_height);
        this.priceFormatter = priceFormatter;
        items = new ArrayList<>();
        this.activity = activity;
        dataModel = new OrderGroupTree(relatedModifiers, commonModifiers);
        // The end marker is created first but added after the start marker, so the list is [start,
        // end] before any group is inserted between them.
        ModifierListItem end = new ModifierListItem(false);
        items.add(new ModifierListItem(true));
        for (List<ModifierListItem> list : dataModel.getAllGroups()) {
            // Each group is sorted before any of it is shown, so rows go into the list already in
            // comparator order.
            Collections.sort(list, ItemComparator.instance());
        }
        items.add(end);
        if (dataModel.getEntriesByName("rootKey") != null    // if root list has items - show them
                && !dataModel.getEntriesByName("rootKey").isEmpty()) {
            // showGroup inserts the root rows and scrolls; updateGroupHeight then sizes the spacer
            // from the full root entry count.
            showGroup("rootKey");
            updateGroupHeight("rootKey");
        } else {
            updateHeightForKey(dataModel.getOrderedKeys().get(dataModel.nextIndex), true);                // root list empty: size the list for the next group
            // finishLoading shows the next button only when ordered groups remain, then applies
            // the tree's advance to the list.
            finishLoading();
        }
        // Ids come from getItemId, which uses each item's hashCode.
        setHasStableIds(true);
    }

    /**
     * Rebuilds the screen from an earlier OrderItem. If applyOrderItems reports failure from the
     * root key, it starts again the way the first constructor does. On success it inserts the root
     * rows and works out whether the done button applies.
     */
    public ModifiersAdapter(Activity activity, List<RelatedModifier> relatedModifiers,
                            List<ModifierGroup> commonModifiers, rx.functions.Action2<Integer, Integer> scrollCallback, ModifiersFragment controller, Currency priceFormatter, OrderItem currentState) {
        this.scrollCallback = scrollCallback;
        this.controller = controller;
        this.modifierHeight = activity.getResources().getDimensionPixelSize(R.dimen.modifier_height);
        this.groupHeight = activity.getResources().getDimensionPixelSize(R.dimen.modifier_history_group_height);
        this.priceFormatter = priceFormatter;
        items = new ArrayList<>();
        this.activity = activity;
        dataModel = new OrderGroupTree(relatedModifiers, commonModifiers);
        // restored decides both which tree is kept and which of the two setup paths below runs.
        boolean restored = dataModel.applyOrderItems(currentState, dataModel.getKeyByName("rootKey"));
        if (!restored) {
            // The tree is replaced with a fresh one, so any change applyOrderItems made before
            // returning false is dropped.
            dataModel = new OrderGroupTree(relatedModifiers, commonModifiers);
        }
        ModifierListItem end = new ModifierListItem(false);
        items.add(new ModifierListItem(true));
        for (List<ModifierListItem> list : dataModel.getAllGroups()) {
            // This path sorts with ItemOrderComparator rather than the ItemComparator used by the
            // first constructor.
            Collections.sort(list, ItemOrderComparator.instance());
        }
        items.add(end);
        if (!restored) {
            if (dataModel.getEntriesByName("rootKey") != null    // if root list has items - show them
                    && !dataModel.getEntriesByName("rootKey").isEmpty()) {
                showGroup("rootKey");
                updateGroupHeight("rootKey");
            } else {
                // Unlike the first constructor, this call passes false, so the separator entry is
                // counted in the height.
                updateHeightForKey(dataModel.getOrderedKeys().get(dataModel.nextIndex), false);                // root list empty: size the list for the next group
                finishLoading();
            }
        } else {
            // Restored rows go in through insertRoot rather than showGroup, and no scroll is
            // requested here.
            refreshRootGroup();
            updateGroupHeight("rootKey");
            // The done button needs every group satisfied and nextIndex past the end. For example,
            // with 3 ordered keys nextIndex must be at least 4, because 4 - 1 >= 3.
            setPanelExpanded(dataModel.isAllSatisfied() && dataModel.nextIndex - 1 >= dataModel.getOrderedKeys().size());
        }
        setHasStableIds(true);
    }

    /**
     * Orders two related-modifier rows by displayOrder. Any pair where either row is of another
     * type compares as equal, so a stable sort leaves those rows where they were.
     */
    static int compareRelated(ModifierListItem i1, ModifierListItem i2) {
        if (i1.type == ItemType.ITEM_RELATED_MODIFIER && i1.type == i2.type) {
            return i1.relatedModifier.displayOrder.compareTo(i2.relatedModifier.displayOrder);
        }
        return 0;
    }

    /**
     * Applies the same rule as compareRelated: displayOrder for two related-modifier rows, 0 for
     * every other pair.
     */
    static int compareModifiers(ModifierListItem i1, ModifierListItem i2) {
        if (i1.type == ItemType.ITEM_RELATED_MODIFIER && i1.type == i2.type) {
            return i1.relatedModifier.displayOrder.compareTo(i2.relatedModifier.displayOrder);
        }
        return 0;
    }

    /**
     * Replaces the list and tells RecyclerView only what changed. DiffUtil matches rows with
     * isSameContent and redraws a matched row only when equals reports a difference.
     */
    private void updateList(final List<ModifierListItem> oldList, final List<ModifierListItem> newList) {
        final DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldList.size();
            }

            @Override
            public int getNewListSize() {
                return newList.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                // Identity test: decides which old row and new row are the same entry, which lets
                // DiffUtil report moves instead of remove plus insert.
                return oldList.get(oldItemPosition).isSameContent(newList.get(newItemPosition));
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                // Content test: only rows that were matched above reach this, and false triggers a
                // rebind of that row.
                return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
            }
        });
        // items must point at the new list before dispatch, because the notifications make
        // RecyclerView read counts and bind rows from this adapter.
        items = newList;
        result.dispatchUpdatesTo(this);

    }

    /**
     * A position inside [0, count) scrolls straight there with a quarter-row offset. Otherwise it
     * scrolls to the first row of the group that holds the last real row before the end marker.
     * For example, with 12 rows and a parent group of 4 entries the target is 12 - 4 - 1 = 7.
     */
    private void scrollToPosition(int position) {
        if (position < getItemCount() && position >= 0) {
            scrollCallback.call(position, modifierHeight / 4);
        } else {
            // items.size() - 2 skips the end marker, which both constructors place last.
            ModifierListItem last = items.get(items.size() - 2);
            ModifierViewGroupKey parent = dataModel.getParentKey(new ModifierViewGroupKey(last.modifiersId, last.viewNumber));
            int index = getItemCount() - dataModel.getEntries(parent).size() - 1;
            scrollCallback.call(index, modifierHeight / 4);
        }
    }

    public void setHeightListener(rx.functions.Action1<Integer> heightListener) {
        this.heightListener = heightListener;
    }

    /**
     * Scrolls to the tree's next insert point, then runs the tree listeners that bound row holders
     * registered, so every visible row works out its enabled state again.
     */
    public void refresh() {
        scrollToPosition(dataModel.nextInsertIndex());
        dataModel.notifyListeners();
    }

    /**
     * Hides the next button, lets the tree rebuild the list from the tapped item (null when called
     * from refreshModifiers) with callbacks bound to this adapter, and applies the result. The
     * done button follows the same all-satisfied test used in the restoring constructor. It then
     * scrolls to the next insert point, or to the top when the tree has no current key.
     */
    public void expandGroup(ModifierListItem item, ModifierViewGroupKey key) {

        setPanelVisible(false);
        List<ModifierListItem> newList = dataModel.rebuild(item, key, items, BooleanCallback.create(this), DataCallback.create(this));
        updateList(items, newList);
        setPanelExpanded(dataModel.isAllSatisfied() && dataModel.nextIndex - 1 >= dataModel.getOrderedKeys().size());
        // Once every group is done, the spacer is reset to the full view height and a delayed
        // refresh is posted.
        if (dataModel.isAllSatisfied() && dataModel.nextIndex - 1 >= dataModel.getOrderedKeys().size()) {
            postHeightUpdate();
        }
        if (dataModel.getCurrentKey() != null) {
            scrollToPosition(dataModel.nextInsertIndex());
        } else {
            scrollToPosition(0);
        }
    }

    /**
     * Sizes the spacer for the given group, leaving its separator entry out of the count.
     */
    void openGroup(ModifierViewGroupKey key) {
        updateHeightForKey(key, true);
    }

    /**
     * Chooses among three paths. A group with plural modifiers changes the tree's usage count for
     * the row's own key and flips the row in place. While the tree is rebuilding, the tap becomes
     * a plain toggle. Any other tap expands the group.
     */
    public void onModifierClicked(ModifierListItem item, ModifierViewGroupKey key) {
        if (dataModel.hasPluralModifier(key)) {
            // Read before the usage change so that the tree and the row flip in the same
            // direction.
            boolean usedBefore = item.isSelected();
            if (usedBefore) {
                dataModel.decrementUsage(new ModifierViewGroupKey(item.modifiersId, item.viewNumber));
            } else {
                dataModel.incrementUsage(new ModifierViewGroupKey(item.modifiersId, item.viewNumber));
            }
            item.setSelected(!usedBefore);
            refresh();
        } else if (dataModel.rebuilding) {
            // while rebuilding, toggle the selection in place
            onModifierSelected(item, key);
        } else {
            expandGroup(item, key);
        }
    }

    /**
     * item may be null; then only the group's entries are reset. For a group without plural
     * modifiers, resetEntries runs before the toggle. The next button shows when the group already
     * has a modifier or the row is now selected.
     */
    public void onModifierSelected(ModifierListItem item, ModifierViewGroupKey key) {
        // Captured before resetEntries runs, so the toggle flips the state the row had at the time
        // of the tap.
        boolean wasSelected = (item != null) ? item.isSelected() : false;

        if (!dataModel.hasPluralModifier(key)) {
            dataModel.resetEntries(key);
        }

        if (item != null) {
            item.setSelected(!wasSelected);

            setPanelVisible(dataModel.hasModifier(key) || item.isSelected());
        }
    }

    /**
     * Does nothing for a name the tree does not know. Otherwise it inserts that group's rows into
     * the list, applies the diff and scrolls.
     */
    private void showGroup(String name) {
        if (dataModel.getEntriesByName(name) != null) {
            List<ModifierListItem> newList;
            newList = dataModel.insertGroupByName(name, items);
            updateList(items, newList);
            scrollToPosition(dataModel.nextInsertIndex());
        }
    }

    /**
     * Runs only when the tree has a list for the history key, even an empty one. insertRoot then
     * produces the list holding the restored rows.
     */
    private void refreshRootGroup() {
        if (dataModel.getEntries(OrderGroupTree.HISTORY_KEY) != null) {
            List<ModifierListItem> newList;
            newList = dataModel.insertRoot(items);
            updateList(items, newList);
        }
    }

    /**
     * The next button is only ever turned on here, never off, and only while ordered groups remain
     * past nextIndex.
     */
    private void finishLoading() {
        if (dataModel.nextIndex < dataModel.getOrderedKeys().size()) {
            setPanelVisible(true);
        }
        List<ModifierListItem> newList;
        newList = dataModel.advance(items);
        updateList(items, newList);
    }

    /**
     * Each constant pairs a row layout with a view holder factory, and its id serves as the
     * RecyclerView view type.
     */
    public enum ItemType {
        ITEM_SECTION(R.layout.restaurant_li_modifier_title) {
            @Override
            public ModifierViewHolder getViewHolder(View view, ModifiersAdapter adapter) {
                return new TitleViewHolder(view, adapter);
            }
        }, ITEM_RELATED_MODIFIER(R.layout.restaurant_li_modifier) {
            @Override
            public ModifierViewHolder getViewHolder(View view, ModifiersAdapter adapter) {
                return new RelatedModifierViewHolder(view, adapter);
            }
        }, ITEM_RELATED_MODIFIER_PLURAL(R.layout.restaurant_li_common_modifier) {
            @Override
            public ModifierViewHolder getViewHolder(View view, ModifiersAdapter adapter) {
                return new RelatedModifierPluralViewHolder(view, adapter);
            }
        }, ITEM_COMMON_MODIFIER_PLURAL(R.layout.restaurant_li_common_modifier) {
            @Override
            public ModifierViewHolder getViewHolder(View view, ModifiersAdapter adapter) {
                return new CommonModifierPluralViewHolder(view, adapter);
            }
        }, ITEM_COMMON_MODIFIER(R.layout.restaurant_li_modifier) {
            @Override
            public ModifierViewHolder getViewHolder(View view, ModifiersAdapter adapter) {
                return new CommonModifierViewHolder(view, adapter);
            }
        }, ITEM_LIST_END(R.layout.restaurant_li_end) {
            @Override
            public ModifierViewHolder getViewHolder(View view, ModifiersAdapter adapter) {
                return new EndViewHolder(view, adapter);
            }
        }, ITEM_LIST_START(R.layout.restaurant_li_end) {
            @Override
            public ModifierViewHolder getViewHolder(View view, ModifiersAdapter adapter) {

                return new StartViewHolder(view, adapter);
            }
        }, ITEM_MODIFIER_GROUP(R.layout.restaurant_li_modifier_group) {
            @Override
            public ModifierViewHolder getViewHolder(View view, ModifiersAdapter adapter) {
                return new GroupViewHolder(view, adapter);
            }
        };

        /**
         * Linear search over the constants. It returns null for an id no constant carries, and
         * createItemViewHolder dereferences the result, so viewType must come from
         * getItemViewType.
         */
        public static ItemType getById(int id) {

            for (ItemType e : values()) {
                if (id == e.id)
                    return e;
            }
            return null;
        }

        // hands out view type ids in declaration order
        private static class IdCounter {
            /**
             * Kept in a nested class because Java does not let an enum constructor read the enum's
             * own non-constant static fields.
             */
            public static int nextId = 0;
        }

        /**
         * Ids follow declaration order, starting at 0 for ITEM_SECTION and ending at 7 for
         * ITEM_MODIFIER_GROUP, so reordering the constants changes every view type id.
         */
        ItemType(int layout) {
            this.layoutId = layout;
            id = IdCounter.nextId;
            IdCounter.nextId++;
        }

        public int layoutId;

        public int id;

        public abstract ModifierViewHolder getViewHolder(View view, ModifiersAdapter adapter);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Inflates the type's layout into parent without attaching it, then lets the type build its
     * matching holder with this adapter as owner.
     */
    public ModifierViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        ItemType type = ItemType.getById(viewType);

        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(type.layoutId, parent, false);

        return type.getViewHolder(view, this);
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the row's ItemType id, which createItemViewHolder maps back through getById.
        return items.get(position).type.id;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((ModifierViewHolder) holder, position);
    }

    public void bindItemViewHolder(final ModifierViewHolder holder, int position) {
        // The cast in onBindViewHolder holds because every holder this adapter creates comes from
        // an ItemType factory and extends ModifierViewHolder.
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * With stable ids on, a row's hashCode must not change while the row is in the list, and two
     * rows with equal hashes get the same id.
     */
    @Override
    public long getItemId(int position) {
        return items.get(position).hashCode();
    }

    /**
     * Stores the spacer height and pushes it to the listener, with a floor of the confirm button
     * height. For example, with a floor of 120 a request for 80 stores and sends 120. A request
     * equal to the stored value does nothing, but a below-floor request is compared before
     * flooring, so it can send the floor again.
     */
    public void setListHeight(int height) {
        int minHeight = activity.getResources().getDimensionPixelSize(R.dimen.confirm_modifiers_choice_button_height);

        if (listHeight != height) {

            if (height > minHeight) {
                if (heightListener != null) {
                    Logger.logDebug("list height was set: " + height);
                    heightListener.call(height);
                }
                listHeight = height;
            } else {
                if (heightListener != null) {
                    heightListener.call(minHeight);
                    Logger.logDebug("list height was set: " + minHeight);
                }
                listHeight = minHeight;
            }
        }
    }

    /**
     * "Expanded" maps to the controller's done button.
     */
    private void setPanelExpanded(final boolean expand) {
        controller.setDoneButtonVisible(expand);
    }

    /**
     * "Visible" maps to the controller's next button.
     */
    void setPanelVisible(final boolean visible) {
        controller.setNextButtonVisible(visible);
    }

    public void refreshModifiers() {

        // Runs the expand path again on the current group with no tapped item.
        expandGroup(null, dataModel.getCurrentKey());
    }

    /**
     * Called when a group row is tapped. The tree rebuilds the list from that key below
     * lastParent. The next button shows if the tree is rebuilding or the group already has a
     * modifier. The list is applied, the spacer sized for the group, and the view scrolled to the
     * next insert point.
     */
    private void addItemsForKey(ModifierViewGroupKey key, ModifierListItem lastParent) {
        List<ModifierListItem> newList;
        newList = dataModel.rebuildFrom(key, lastParent, items);
        boolean isFinished = dataModel.rebuilding || dataModel.hasModifier(key);
        setPanelVisible(isFinished);
        updateList(items, newList);
        updateHeightForKey(key, true);
        scrollToPosition(dataModel.nextInsertIndex());
    }

    /**
     * Spacer height = fragment view height - (rows × row height + header height). For example,
     * with a 1600 px view, 5 entries less the separator = 4, rows of 150 and a header of 100: 1600
     * - (600 + 100) = 900. The tree must have an entry list for key. Nothing happens before the
     * fragment has a view.
     */
    private void updateHeightForKey(ModifierViewGroupKey key, boolean excludeSeparator) {

        int count = dataModel.getEntries(key).size();
        count = excludeSeparator ? count - 1 : count;

        if (controller.getView() != null) {
            int total = controller.getView().getHeight();
            int minus = headerHeight;
            // History rows use groupHeight and every other group uses modifierHeight.
            int newHeight = total - (count * (key.equals(OrderGroupTree.HISTORY_KEY) ? groupHeight : modifierHeight) + minus);
            setListHeight(newHeight);
            Logger.logDebug("list height to set: " + newHeight);
        }
    }

    /**
     * The same sum as updateHeightForKey, but looked up by group name and with the separator
     * counted. A name with no entries falls back to postHeightUpdate.
     */
    private void updateGroupHeight(String name) {
        List<ModifierListItem> reference = dataModel.getEntriesByName(name);
        if (reference == null) {
            postHeightUpdate();
        } else {
            int count = reference.size();
            if (controller.getView() != null) {
                int total = controller.getView().getHeight();
                int minus = headerHeight;
                // Compares the name against the history key's group name, since only the name is
                // at hand here.
                int newHeight = total - (count * ((name.equals(OrderGroupTree.HISTORY_KEY.groupKey) ? groupHeight : modifierHeight)) + minus);
                setListHeight(newHeight);
                Logger.logDebug("list height to set: " + newHeight);
            }
        }
    }

    /**
     * Sets the spacer to the whole view height at once, then after 1000 ms runs a Refresher bound
     * to this adapter. new Handler() uses the looper of the calling thread.
     */
    private void postHeightUpdate() {
        if (controller.getView() != null) {
            setListHeight(controller.getView().getHeight());
            new Handler().postDelayed(Refresher.create(this), 1000);
        }
    }

    /**
     * Sizes the spacer for the history group, counting its separator, if that group exists.
     */
    final void resetHistoryHeight() {
        if (dataModel.getEntries(OrderGroupTree.HISTORY_KEY) != null) {
            updateHeightForKey(OrderGroupTree.HISTORY_KEY, false);
        }
    }

    /**
     * Base for every row holder. Each subclass finds its views in initViews and fills them in bind
     * from one ModifierListItem; the adapter argument is passed through so subclasses can keep it
     * as owner.
     */
    abstract static class ModifierViewHolder extends com.mirotra.customer.core.common.navdrawer.BaseViewHolder {

        public abstract void bind(ModifierListItem item);

        public ModifierViewHolder(View v, ModifiersAdapter adapter) {
            super(v);
        }
    }

    /**
     * Row that stands for a whole modifier group. Tapping it makes the owner insert that group's
     * rows below it.
     */
    public static class GroupViewHolder extends ModifierViewHolder {

        ImageView icon;
        TextView name;
        TextView quantity;
        TextView price;
        TextView selectedLabel;
        private ModifiersAdapter owner;

        public GroupViewHolder(View view, ModifiersAdapter adapter) {
            super(view, adapter);
            owner = adapter;
        }

        @Override
        protected void initViews() {
            icon = (ImageView) findView(R.id.modifierGroupIcon);
            name = (TextView) findView(R.id.modifierName);
            quantity = (TextView) findView(R.id.modifierQuantity);
            price = (TextView) findView(R.id.modifierPrice);
            selectedLabel = (TextView) findView(R.id.selectedLabel);
        }

        @Override
        public void bind(ModifierListItem item) {
            final ModifierItem orderItemModifier = item.orderItemModifier;
            // INVISIBLE rather than GONE keeps the icon's space, so unselected group rows stay
            // aligned.
            icon.setVisibility(orderItemModifier.selected ? View.VISIBLE : View.INVISIBLE);

            // Required groups show the label instead of quantity and price. The null checks
            // further down run afterwards and can make quantity or price visible again.
            if (orderItemModifier.required) {
                selectedLabel.setVisibility(View.VISIBLE);
                quantity.setVisibility(View.GONE);
                price.setVisibility(View.GONE);
            } else {
                selectedLabel.setVisibility(View.GONE);
                quantity.setVisibility(View.VISIBLE);
                price.setVisibility(View.VISIBLE);
            }
            // The listener is replaced on every bind, so a recycled row always acts on the item it
            // currently shows.
            itemView.setOnClickListener(ThreeArgClickListener.create(this, orderItemModifier, item));

            item.setListener(ToggleCallback.create(this, orderItemModifier));

            if (orderItemModifier.name != null) {
                name.setText(item.orderItemModifier.name);
                name.setVisibility(View.VISIBLE);
            } else {
                name.setVisibility(View.GONE);
            }
            if (orderItemModifier.quantity != null) {
                quantity.setText(FormatUtils.formatMultiplier(item.orderItemModifier.quantity));
                quantity.setVisibility(View.VISIBLE);
            } else {
                quantity.setVisibility(View.GONE);
            }
            if (orderItemModifier.price != null) {
                price.setText(FormatUtils.formatCurrency(item.orderItemModifier.price, owner.getPriceFormatter()));
                price.setVisibility(View.VISIBLE);
            } else {
                price.setVisibility(View.GONE);
            }
        }

        /**
         * Inserts the rows of the group this row stands for, placed under this item.
         */
        final void onItemClicked(ModifierItem orderItemModifier, ModifierListItem item, final View v) {
            owner.addItemsForKey(orderItemModifier.key, item);
        }

        /**
         * The icon's selected state only changes when the group modifier itself is marked
         * selected.
         */
        void setSelectedState(ModifierItem orderItemModifier, Boolean selected) {
            if (orderItemModifier.selected) {
                icon.setSelected(selected);
            }
        }
    }

    /**
     * Single-choice row for a related modifier. On each bind it moves its item listener and its
     * tree listener to the new item, so a recycled holder reacts to only one item and sits in the
     * tree's listener list once.
     */
    public static class RelatedModifierViewHolder extends ModifierViewHolder {

        ImageView icon;
        TextView label;
        TextView placeholder;
        View selectedIndicator;
        TextView price;
        View view;
        ModifiersAdapter owner;
        /**
         * The tree listener this holder currently has registered; it is removed before a new one
         * is added.
         */
        private rx.functions.Action0 disposable;
        /**
         * Item from the previous bind, kept so its listener can be cleared when the holder is
         * reused.
         */
        private ModifierListItem boundItem;

        public RelatedModifierViewHolder(View view, ModifiersAdapter adapter) {
            super(view, adapter);
            this.owner = adapter;
            this.view = view;
            // One-shot measurement: on the first layout it unregisters itself and, only if
            // modifierHeight is still zero, sets it to this row's height plus its top and bottom
            // margins.
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (adapter.modifierHeight == 0) {
                        adapter.modifierHeight = view.getHeight() + ((RecyclerView.LayoutParams) view.getLayoutParams()).bottomMargin + ((RecyclerView.LayoutParams) view.getLayoutParams()).topMargin;
                    }
                }
            });
        }

        @Override
        protected void initViews() {
            icon = (ImageView) findView(R.id.modifier_icon);
            price = (TextView) findView(R.id.modifier_price);
            placeholder = (TextView) findView(R.id.modifier_placeholder);
            label = (TextView) findView(R.id.modifier_label);
            selectedIndicator = findView(R.id.modifier_selectedIndicator);
        }

        @Override
        public void bind(final ModifierListItem item) {
            // Clears the old item's listener so that item can no longer change this recycled
            // holder's views.
            if (boundItem != null && boundItem != item) {
                boundItem.clearListener();
            }
            boundItem = item;
            item.clearListener();
            item.setListener(BooleanActionHandler.create(this));
            selectedIndicator.setOnClickListener(SectionClickListener.create(this, item));
            if (disposable != null) {
                owner.dataModel.removeListener(disposable);
            }
            disposable = EmptyActionHandler.create(this, item);
            owner.dataModel.addListener(disposable);
            // A selected row stays enabled only while its quantity is above 0. An unselected row
            // is enabled only if canAdd allows another use.
            selectedIndicator.setEnabled(item.isSelected() ? item.relatedModifier.quantity > 0 : canAdd(item));

            label.setText(item.relatedModifier.name);
            // The placeholder shows the name's first letter, or "M" when there is no name.
            placeholder.setText((item.relatedModifier.name != null) ? item.relatedModifier.name.substring(0, 1) : "M");

            // A bitmap still in the icon from an earlier bind makes the placeholder visible before
            // the new image loads.
            if ((icon.getDrawable() != null) && (icon.getDrawable() instanceof BitmapDrawable)) {
                placeholder.setVisibility(View.VISIBLE);
            }

            // With an image id, a square of menu-image size is loaded and the PlaceholderTarget
            // gets the placeholder view. Without one, a transparent colour is loaded so that no
            // picture from a recycled row remains.
            if (item.relatedModifier.image != null && item.relatedModifier.image.imageId != null) {
                Resources r = view.getContext().getResources();
                float size = r.getDimensionPixelSize(R.dimen.menu_list_image_size);
                ImageLoader.loadSquare(item.relatedModifier.image.imageId, (int) size, true)
                        .placeholder(R.color.transparent)
                        .error(R.color.transparent)
                        .into(icon, new PlaceholderTarget(placeholder));
            } else {
                ImageLoader.getPicasso()
                        .load(R.color.transparent)
                        .placeholder(R.color.transparent)
                        .into(icon);
            }

            price.setText(FormatUtils.formatCurrency(item.relatedModifier.price, owner.getPriceFormatter()));

        }

        void setSelectedState(final Boolean selected) {
            selectedIndicator.setSelected(selected);
        }

        /**
         * Builds the row's own key from its id and view number, asks the tree for the parent
         * group, and passes both on to onModifierClicked.
         */
        void onItemClicked(ModifierListItem item, final View v) {
            ModifierViewGroupKey key = owner.dataModel.getParentKey(new ModifierViewGroupKey(item.modifiersId, item.viewNumber));
            owner.onModifierClicked(item, key);
        }

        final void refreshEnabled(ModifierListItem item) {
            selectedIndicator.setEnabled(item.isSelected() ? item.relatedModifier.quantity > 0 : canAdd(item));
        }

        /**
         * Both limits must allow it: the tree's usage count for this key under groupMaxQuantity,
         * and the row's own quantity under maxQuantity. For example, quantity 2 with maxQuantity 2
         * returns false.
         */
        private boolean canAdd(ModifierListItem modifier) {
            return owner.dataModel.canUse(new ModifierViewGroupKey(modifier.modifiersId, modifier.viewNumber), modifier.relatedModifier.groupMaxQuantity)
                    && modifier.relatedModifier.quantity < modifier.relatedModifier.maxQuantity;
        }
    }

    /**
     * Row with add and remove buttons for a related modifier that can be picked more than once.
     * Each press changes the row's quantity, the tree's usage count and the selected flag
     * together, then refreshes the owner.
     */
    public static class RelatedModifierPluralViewHolder extends ModifierViewHolder {

        ImageView icon;
        TextView label;
        TextView placeholder;
        TextView count;
        TextView price;
        ScalingButton addButton;
        ScalingButton removeButton;
        View view;
        ModifiersAdapter owner;
        /**
         * The tree listener currently registered for this holder, swapped on every bind.
         */
        private rx.functions.Action0 disposable;

        public RelatedModifierPluralViewHolder(View view, ModifiersAdapter adapter) {
            super(view, adapter);
            this.view = view;
            owner = adapter;
        }


        @Override
        protected void initViews() {
            icon = (ImageView) findView(R.id.modifier_icon);
            price = (TextView) findView(R.id.modifier_price);
            label = (TextView) findView(R.id.modifier_label);
            placeholder = (TextView) findView(R.id.modifier_placeholder);
            count = (TextView) findView(R.id.modifiersCount);
            addButton = (ScalingButton) findView(R.id.commonModifierAdd);
            removeButton = (ScalingButton) findView(R.id.commonModifierRemove);
        }

        @Override
        public void bind(final ModifierListItem item) {
            // Cleared first so the item never holds more than one quantity listener.
            item.clearQuantityChangedListener();
            item.setQuantityChangedListener(IntegerCallback.create(this));

            label.setText(item.relatedModifier.name);
            placeholder.setText((item.relatedModifier.name != null) ? item.relatedModifier.name.substring(0, 1) : "M");
            price.setText(FormatUtils.formatCurrency(item.relatedModifier.price, owner.getPriceFormatter()));
            count.setText(String.valueOf(item.relatedModifier.quantity));
            if (disposable != null) {
                owner.dataModel.removeListener(disposable);
            }
            disposable = ActionCallback.create(this, item);
            owner.dataModel.addListener(disposable);
            // The button states are set at bind time; the tree listener registered above is what
            // updates them after other rows change.
            addButton.setEnabled(canAdd(item));
            removeButton.setEnabled(hasSelection(item));

            addButton.setOnClickListener(CategoryClickListener.create(this, item));
            removeButton.setOnClickListener(ForwardingClickListener.create(this, item));

            if ((icon.getDrawable() != null) && (icon.getDrawable() instanceof BitmapDrawable)) {
                placeholder.setVisibility(View.VISIBLE);
            }

            if (item.relatedModifier.image != null && item.relatedModifier.image.imageId != null) {
                Resources r = view.getContext().getResources();
                float size = r.getDimensionPixelSize(R.dimen.menu_list_image_size);
                ImageLoader.loadSquare(item.relatedModifier.image.imageId, (int) size, true)
                        .placeholder(R.color.transparent)
                        .error(R.color.transparent)
                        .into(icon, new PlaceholderTarget(placeholder));
            } else {
                ImageLoader.getPicasso()
                        .load(R.color.transparent)
                        .placeholder(R.color.transparent)
                        .into(icon);
            }


        }

        void setCount(final Integer integer) {
            count.setText(String.valueOf(integer));
        }

        final void refreshEnabled(ModifierListItem item) {
            addButton.setEnabled(canAdd(item));
            removeButton.setEnabled(hasSelection(item));
        }

        /**
         * Ignores the press when canAdd refuses. Otherwise the quantity and the tree usage go up
         * together and the row is marked selected. refresh then makes every registered row work
         * out its buttons again, since the group limit may now be reached.
         */
        final void onAddClicked(ModifierListItem modifier, final View v) {
            if (canAdd(modifier)) {
                modifier.relatedModifier.quantity++;
                count.setText(String.valueOf(modifier.relatedModifier.quantity));
                owner.dataModel.incrementUsage(new ModifierViewGroupKey(modifier.modifiersId, modifier.viewNumber));
                modifier.relatedModifier.selected = true;
                owner.refresh();
            }
        }

        /**
         * Ignores the press at quantity 0. The selected flag is cleared only when the quantity
         * reaches 0; for example, going from 2 to 1 stays selected and 1 to 0 does not.
         */
        void onRemoveClicked(ModifierListItem modifier, final View v) {
            if (hasSelection(modifier)) {
                modifier.relatedModifier.quantity--;
                count.setText(String.valueOf(modifier.relatedModifier.quantity));
                owner.dataModel.decrementUsage(new ModifierViewGroupKey(modifier.modifiersId, modifier.viewNumber));
                if (modifier.relatedModifier.quantity == 0) {
                    modifier.relatedModifier.selected = false;
                }
                owner.refresh();
            }
        }

        private boolean hasSelection(ModifierListItem modifier) {
            return modifier.relatedModifier.quantity > 0;
        }

        private boolean canAdd(ModifierListItem modifier) {
            return owner.dataModel.canUse(new ModifierViewGroupKey(modifier.modifiersId, modifier.viewNumber), modifier.relatedModifier.groupMaxQuantity)
                    && modifier.relatedModifier.quantity < modifier.relatedModifier.maxQuantity;
        }
    }

    /**
     * Single-toggle row for a common modifier. Its state lives only in commonModifier.quantity (0
     * or 1), which getTotalPrice and getSelectedCommonModifiers read directly, with no tree usage
     * count involved.
     */
    public static class CommonModifierViewHolder extends ModifierViewHolder {
        ImageView icon;
        TextView label;
        TextView placeholder;
        View selectedIndicator;
        TextView price;
        View view;
        ModifiersAdapter owner;

        public CommonModifierViewHolder(View view, ModifiersAdapter adapter) {
            super(view, adapter);
            owner = adapter;
            this.view = view;
            // The same one-shot row height measurement as in RelatedModifierViewHolder.
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (adapter.modifierHeight == 0) {
                        adapter.modifierHeight = view.getHeight() + ((RecyclerView.LayoutParams) view.getLayoutParams()).bottomMargin + ((RecyclerView.LayoutParams) view.getLayoutParams()).topMargin;
                    }
                }
            });
        }

        @Override
        protected void initViews() {
            icon = (ImageView) findView(R.id.modifier_icon);
            price = (TextView) findView(R.id.modifier_price);
            placeholder = (TextView) findView(R.id.modifier_placeholder);
            label = (TextView) findView(R.id.modifier_label);
            selectedIndicator = findView(R.id.modifier_selectedIndicator);
        }

        @Override
        public void bind(final ModifierListItem item) {
            item.clearListener();
            item.setListener(FlagCallback.create(this));
            selectedIndicator.setOnClickListener(ViewClickListener.create(item));
            label.setText(item.commonModifier.name);
            // There is no fallback letter here, so the common modifier's name must be non-empty.
            placeholder.setText(item.commonModifier.name.substring(0, 1));

            if ((icon.getDrawable() != null) && (icon.getDrawable() instanceof BitmapDrawable)) {
                placeholder.setVisibility(View.VISIBLE);
            }

            if (item.commonModifier.image != null && item.commonModifier.image.imageId != null) {
                Resources r = view.getContext().getResources();
                float size = r.getDimensionPixelSize(R.dimen.menu_list_image_size);
                ImageLoader.loadSquare(item.commonModifier.image.imageId, (int) size, true)
                        .placeholder(R.color.transparent)
                        .error(R.color.transparent)
                        .into(icon, new PlaceholderTarget(placeholder));
            } else {
                ImageLoader.getPicasso()
                        .load(R.color.transparent)
                        .placeholder(R.color.transparent)
                        .into(icon);
            }

            price.setText(FormatUtils.formatCurrency(item.commonModifier.price, owner.getPriceFormatter()));

        }

        void setSelectedState(final Boolean selected) {
            selectedIndicator.setSelected(selected);
        }

        /**
         * Flips between off (quantity 0) and on (quantity 1). Any quantity above 0 counts as on
         * and resets to 0.
         */
        static void toggleSelected(ModifierListItem item, final View v) {
            if (item.commonModifier.quantity > 0) {
                item.setSelected(false);
                item.commonModifier.quantity = 0;
            } else {
                item.setSelected(true);
                item.commonModifier.quantity = 1;
            }
        }
    }

    /**
     * Counter row for a common modifier, limited to the range 0 to maxNumberSelections. It changes
     * only commonModifier.quantity and its count text, with no tree call and no refresh.
     */
    public static class CommonModifierPluralViewHolder extends ModifierViewHolder {

        ImageView icon;
        TextView label;
        TextView price;
        TextView placeholder;
        TextView count;
        ScalingButton addButton;
        ScalingButton removeButton;
        ModifiersAdapter owner;
        View view;

        public CommonModifierPluralViewHolder(View view, ModifiersAdapter adapter) {
            super(view, adapter);
            this.view = view;
            owner = adapter;
        }


        @Override
        protected void initViews() {
            icon = (ImageView) findView(R.id.modifier_icon);
            price = (TextView) findView(R.id.modifier_price);
            label = (TextView) findView(R.id.modifier_label);
            placeholder = (TextView) findView(R.id.modifier_placeholder);
            count = (TextView) findView(R.id.modifiersCount);
            addButton = (ScalingButton) findView(R.id.commonModifierAdd);
            removeButton = (ScalingButton) findView(R.id.commonModifierRemove);
        }

        @Override
        public void bind(final ModifierListItem item) {
            label.setText(item.commonModifier.name);
            placeholder.setText(item.commonModifier.name.substring(0, 1));
            price.setText(FormatUtils.formatCurrency(item.commonModifier.price, owner.getPriceFormatter()));
            count.setText(String.valueOf(item.commonModifier.quantity));
            addButton.setOnClickListener(ButtonClickListener.create(this, item));
            removeButton.setOnClickListener(ButtonClickForwarder.create(this, item));

            if ((icon.getDrawable() != null) && (icon.getDrawable() instanceof BitmapDrawable)) {
                placeholder.setVisibility(View.VISIBLE);
            }

            if (item.commonModifier.image != null && item.commonModifier.image.imageId != null) {
                Resources r = view.getContext().getResources();
                float size = r.getDimensionPixelSize(R.dimen.menu_list_image_size);
                ImageLoader.loadSquare(item.commonModifier.image.imageId, (int) size, true)
                        .placeholder(R.color.transparent)
                        .error(R.color.transparent)
                        .into(icon, new PlaceholderTarget(placeholder));
            } else {
                ImageLoader.getPicasso()
                        .load(R.color.transparent)
                        .placeholder(R.color.transparent)
                        .into(icon);
            }
        }

        final void onAddClicked(ModifierListItem modifier, final View v) {
            // For example, with maxNumberSelections 3 and quantity 3, the press is ignored.
            if (modifier.commonModifier.quantity < modifier.commonModifier.maxNumberSelections) {
                modifier.commonModifier.quantity++;
                count.setText(String.valueOf(modifier.commonModifier.quantity));
            }
        }

        void onRemoveClicked(ModifierListItem modifier, final View v) {
            // Stops at 0, so the quantity never goes negative through this button.
            if (modifier.commonModifier.quantity != 0) {
                modifier.commonModifier.quantity--;
                count.setText(String.valueOf(modifier.commonModifier.quantity));
            }
        }
    }

    /**
     * The start marker row shows nothing.
     */
    private static class StartViewHolder extends ModifierViewHolder {

        StartViewHolder(View view, ModifiersAdapter adapter) {
            super(view, adapter);
        }

        @Override
        public void bind(ModifierListItem item) {
        }
    }

    /**
     * Spacer row after the last real row. Its minimum height is the adapter's listHeight, which
     * leaves room for the last group to scroll up to the top.
     */
    private static class EndViewHolder extends ModifierViewHolder {

        View view;
        ModifiersAdapter owner;

        EndViewHolder(View v, ModifiersAdapter adapter) {
            super(v, adapter);
            this.view = v;
            owner = adapter;
        }

        @Override
        public void bind(ModifierListItem item) {
            // the end spacer grows with the list height
            owner.setHeightListener(MinHeightSetter.create(view));
            // The listener above only hears later changes, so the current height is applied right
            // away.
            view.setMinimumHeight(owner.listHeight);

        }
    }

    /**
     * Section title row. Its first layout also fills headerHeight, which the spacer height math
     * subtracts.
     */
    public static class TitleViewHolder extends ModifierViewHolder {

        TextView title;
        View view;
        ModifiersAdapter owner;

        public TitleViewHolder(View view, ModifiersAdapter adapter) {
            super(view, adapter);
            this.view = view;
            owner = adapter;
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // removeOnGlobalLayoutListener only exists from API 16 (Jelly Bean); older
                    // devices use the deprecated method with the old name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    if (adapter.headerHeight == 0) {
                        adapter.headerHeight = view.getHeight() + ((RecyclerView.LayoutParams) view.getLayoutParams()).bottomMargin + ((RecyclerView.LayoutParams) view.getLayoutParams()).topMargin;
                    }
                }
            });
        }

        @Override
        protected void initViews() {
            title = (TextView) findView(R.id.modifiersTitle);
        }

        @Override
        public void bind(ModifierListItem item) {
            title.setText(item.sectionLabel);
        }
    }

    /**
     * Walks the groups the tree returns from getPendingKeys, skipping any that isOrdered reports.
     * It emits one Modifier for each selected row, with the row's id and its related quantity.
     */
    public List<Modifier> getSelectedModifiers() {
        List<Modifier> orderItemModifiers = new ArrayList<>();
        for (ModifierViewGroupKey key : dataModel.getPendingKeys()) {
            if (dataModel.isOrdered(key)) {
                continue;
            }
            List<ModifierListItem> orderItems = dataModel.getEntries(key);

            if (orderItems != null) {
                for (ModifierListItem orderItem : orderItems) {
                    if (orderItem.isSelected()) {
                        Modifier orderItemModifier = new Modifier(orderItem.modifiersId, orderItem.relatedModifier.quantity);
                        orderItemModifiers.add(orderItemModifier);
                    }
                }
            }
        }
        return orderItemModifiers;
    }

    /**
     * Sums the price in BigDecimal, so no amount is rounded. For related rows, only selected rows
     * in groups that are pending and not ordered count. For common rows, every row in the ordered
     * groups counts if its quantity is above 0, whatever its selected flag. For example, related
     * 1.50 × 2 plus common 0.75 × 1 gives 3.75.
     */
    public BigDecimal getTotalPrice() {
        BigDecimal ret = BigDecimal.ZERO;
        for (ModifierViewGroupKey key : dataModel.getPendingKeys()) {
            if (dataModel.isOrdered(key)) {
                continue;
            }
            List<ModifierListItem> orderItems = dataModel.getEntries(key);
            if (orderItems != null) {
                for (ModifierListItem orderItemModifier : orderItems) {
                    if (orderItemModifier.isSelected() && orderItemModifier.relatedModifier != null) {
                        ret = ret.add(orderItemModifier.relatedModifier.price.multiply(BigDecimal.valueOf(orderItemModifier.relatedModifier.quantity)));
                    }
                }
            }
        }

        for (ModifierViewGroupKey key : dataModel.getOrderedKeys()) {
            // Unlike the pending loop above, this has no null check, so every ordered key needs an
            // entry list.
            for (ModifierListItem orderItem : dataModel.getEntries(key)) {
                if ((orderItem.type == ItemType.ITEM_COMMON_MODIFIER_PLURAL
                        || orderItem.type == ItemType.ITEM_COMMON_MODIFIER)) {
                    if (orderItem.commonModifier.quantity > 0) {
                        ret = ret.add(orderItem.commonModifier.price.multiply(BigDecimal.valueOf(orderItem.commonModifier.quantity)));
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Builds one line per pick in the same two passes and under the same rules as getTotalPrice.
     * The format is name, then in brackets "quantity x " when the quantity is above 1, then the
     * formatted unit price. For example, a quantity of 2 gives "Name (2 x <amount>)".
     */
    public List<String> getSelectedModifierTexts() {
        List<String> selectedModifiers = new ArrayList<>();
        for (ModifierViewGroupKey key : dataModel.getPendingKeys()) {
            if (dataModel.isOrdered(key)) {
                continue;
            }
            List<ModifierListItem> orderItems = dataModel.getEntries(key);
            if (orderItems != null) {
                for (ModifierListItem orderItem : orderItems) {
                    if (orderItem.isSelected() && orderItem.relatedModifier != null) {
                        StringBuilder modifierBuilder = new StringBuilder();
                        modifierBuilder.append(orderItem.relatedModifier.name);
                        modifierBuilder.append(" (");
                        if (orderItem.relatedModifier.quantity > 1) {
                            modifierBuilder.append(String.valueOf(orderItem.relatedModifier.quantity));
                            modifierBuilder.append(" x ");
                        }
                        modifierBuilder.append(FormatUtils.formatAmount(orderItem.relatedModifier.price));
                        modifierBuilder.append(")");
                        selectedModifiers.add(modifierBuilder.toString());
                    }
                }
            }
        }

        for (ModifierViewGroupKey key : dataModel.getOrderedKeys()) {
            for (ModifierListItem orderItem : dataModel.getEntries(key)) {
                if ((orderItem.type == ItemType.ITEM_COMMON_MODIFIER_PLURAL
                        || orderItem.type == ItemType.ITEM_COMMON_MODIFIER)) {
                    if (orderItem.commonModifier.quantity > 0) {
                        StringBuilder modifierBuilder = new StringBuilder();
                        modifierBuilder.append(orderItem.commonModifier.name);
                        modifierBuilder.append(" (");
                        if (orderItem.commonModifier.quantity > 1) {
                            modifierBuilder.append(String.valueOf(orderItem.commonModifier.quantity));
                            modifierBuilder.append(" x ");
                        }
                        modifierBuilder.append(FormatUtils.formatAmount(orderItem.commonModifier.price));
                        modifierBuilder.append(")");
                        selectedModifiers.add(modifierBuilder.toString());
                    }
                }
            }
        }
        return selectedModifiers;
    }

    /**
     * Lists every common row in the ordered groups with a quantity above 0, as a modifier id and
     * quantity pair.
     */
    public List<ModifierSelection> getSelectedCommonModifiers() {
        List<ModifierSelection> selectedModifiers = new ArrayList<>();
        for (ModifierViewGroupKey key : dataModel.getOrderedKeys()) {
            for (ModifierListItem orderItem : dataModel.getEntries(key)) {
                if ((orderItem.type == ItemType.ITEM_COMMON_MODIFIER_PLURAL
                        || orderItem.type == ItemType.ITEM_COMMON_MODIFIER)) {
                    if (orderItem.commonModifier.quantity > 0) {
                        ModifierSelection selection = new ModifierSelection();
                        selection.modifierId = orderItem.commonModifier.modifierId;
                        selection.quantity = orderItem.commonModifier.quantity;
                        selectedModifiers.add(selection);
                    }
                }
            }
        }
        return selectedModifiers;
    }

    /**
     * Serialises an OrderItem holding both selection lists with the shared Gson instance; the
     * restoring constructor takes the same OrderItem type.
     */
    public String toJson() {
        OrderItem item = new OrderItem();
        item.relatedModifiers = getSelectedModifiers();
        item.commonModifiers = getSelectedCommonModifiers();
        return GsonUtils.getGson().toJson(item);
    }

    /**
     * Joins the pick lines with newlines. The separator starts empty, so ["A", "B"] becomes "A\nB"
     * with no leading or trailing newline.
     */
    public String getSelectedModifiersText() {
        List<String> stringList = getSelectedModifierTexts();
        final StringBuffer stringBuffer = new StringBuffer();
        String separator = "";
        for (String mTxt : stringList) {
            stringBuffer.append(separator).append(mTxt);
            separator = "\n";
        }
        return stringBuffer.toString();
    }

    /**
     * Private, but the nested view holders call it through their owner reference to format prices.
     */
    private Currency getPriceFormatter() {
        return priceFormatter;
    }
}
