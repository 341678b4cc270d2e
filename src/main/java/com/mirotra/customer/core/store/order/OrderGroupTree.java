/*
 * Keeps the modifier groups of one order item, split into views by view number, and builds the
 * flat row list shown as the user picks modifiers. The constructor registers related-modifier
 * groups (recursively, one key per name and view), category groups of common modifiers, and an
 * empty history list, and name-to-view indexes serve every later lookup. Selection methods copy
 * the row list they get, insert or remove group rows and history rows, and return the copy.
 * pendingKeys, childrenByKey, usageCounts and the index fields carry state between those calls.
 * rebuild is the central step: it rolls back stale groups, then opens the next non-pending group
 * or, once all pending groups are satisfied, the next category through advance.
 */
package com.mirotra.customer.core.store.order;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.mirotra.customer.core.common.format.Logger;
import com.mirotra.customer.core.common.format.ThemeAttributes;
import com.mirotra.customer.core.order.dto.Modifier;
import com.mirotra.customer.core.order.dto.ModifierSelection;
import com.mirotra.customer.core.order.dto.OrderItem;
import com.mirotra.customer.core.store.adapter.ModifiersAdapter;
import com.mirotra.customer.core.store.cart.ModifierItem;
import com.mirotra.customer.core.store.cart.ModifierViewGroupKey;
import com.mirotra.customer.core.store.fetch.model.CommonModifier;
import com.mirotra.customer.core.store.fetch.model.ModifierGroup;
import com.mirotra.customer.core.store.fetch.model.RelatedModifier;
import com.mirotra.customer.core.store.modifier.ModifierListItem;
import com.mirotra.customer.core.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import rx.functions.Action0;
import rx.functions.Action1;

public class OrderGroupTree {

    /**
     * Key of the list that collects every row inserted as a chosen item; it is registered empty in
     * the constructor and grows through expandGroup, expandWithItems, insertItemEntry and
     * expandGroups.
     */
    public static final ModifierViewGroupKey HISTORY_KEY = new ModifierViewGroupKey("history", 0);

    /**
     * Set by rebuildFrom and cleared in rebuild; while it is true, rebuild keeps the selections of
     * the picked group instead of resetting them.
     */
    public boolean rebuilding;

    /**
     * Group most recently inserted by insertGroup or insertGroupByName; rebuild clears it, and
     * rebuildFrom removes that group's rows as stale.
     */
    private ModifierViewGroupKey currentKey; // текущий курсор

    /**
     * One-shot insert position for the next expandGroup, expandWithItems or insertItemEntry call;
     * each of them resets it to -1, and -1 means nextInsertIndex is used instead.
     */
    public int pendingIndex = -1;
    /**
     * Index into orderedKeys of the next category that advance will expand; insertRoot sets it
     * past the end, and rebuild bumps it when no category rows exist.
     */
    public int nextIndex = 0;

    /**
     * Callbacks run by notifyListeners, in the order they were added.
     */
    private List<Action0> listeners = new ArrayList<>();

    /**
     * Related groups are registered before categories, and loadCategories also fills orderedKeys;
     * the history list is registered last under its own key, so it gets a view set and a minimum
     * like any group.
     */
    public OrderGroupTree(List<RelatedModifier> relatedModifiers,
                          List<ModifierGroup> modifierGroups) {
        // The root key starts with a null view number; loadItemGroups fills it from the first
        // related modifier before using it.
        registerAll(loadItemGroups(relatedModifiers, new ModifierViewGroupKey("rootKey", null)));
        registerAll(loadCategories(modifierGroups));

        registerEntries(HISTORY_KEY, new ArrayList<ModifierListItem>());
    }

    /**
     * Restores an existing order item: first expands the related-modifier chain from rootKey,
     * then, only if that succeeded, selects each common modifier in its category and copies its
     * quantity. Returns the expandGroups result, so false means the category selections were
     * skipped.
     */
    public boolean applyOrderItems(OrderItem orderItem,
                                   ModifierViewGroupKey rootKey) {
        boolean allRequiredApplied = expandGroups(orderItem, rootKey);

        if (allRequiredApplied) {
            // Если в правилах стоят категории, которые встретились в дереве, то их тоже выбираем
            for (ModifierSelection modifierSelection : orderItem.commonModifiers) {
                // If the modifier was never loaded from a category, parentKey is null and the
                // selection is skipped.
                ModifierViewGroupKey parentKey = getParentKeyByName(modifierSelection.modifierId);
                if (parentKey == null) {
                    continue;
                }
                // Marks the category as shown, which findNextAvailableKey and selectWithModifiers
                // read through isPending.
                markPending(parentKey);

                ModifierListItem entry = null;
                // Matching is case-insensitive on modifierId; only the first matching row is
                // selected, and rows without a common modifier, such as the group-name header, are
                // skipped.
                for (ModifierListItem item : getEntries(parentKey)) {
                    if (item.commonModifier != null && modifierSelection.modifierId.equalsIgnoreCase(item.commonModifier.modifierId)) {
                        entry = item;
                        break;
                    }
                }
                if (entry != null) {
                    entry.setSelected(true);
                    // The quantity is written to the common modifier itself, which is what
                    // expandGroup reads to decide which items to list.
                    entry.commonModifier.quantity = modifierSelection.quantity;
                }
            }
        }
        return allRequiredApplied;
    }

    // раскрыть в соответствии с настройками Rules
    // вернет false, если какую-то из групп раскрыть не удалось
    private boolean expandGroups(OrderItem orderItem,
                                 ModifierViewGroupKey rootKey) {
        // Walks every view of the key's name in ascending view number; getNextKey returns null
        // after the last view, which ends the loop. A null key returns true at once, which is how
        // a sub-group id with no registered group ends the recursion.
        ModifierViewGroupKey key = rootKey;
        while (key != null) {
            List<ModifierListItem> entryList = getEntries(key);

            List<ModifierListItem> insertList = new ArrayList<>();
            List<ModifierViewGroupKey> nextLevelsKeys = new ArrayList<>();

            // Every visited view is marked pending whether or not anything in it matches.
            markPending(key);

            for (ModifierListItem entry : entryList) {
                if (entry.relatedModifier != null) {
                    for (Modifier modifier : orderItem.relatedModifiers) {

                        // Проверяем, есть ли модификатор, который ссылается на related
                        if (entry.relatedModifier.relatedModifierId.equalsIgnoreCase(modifier.modifierId)) {
                            entry.setSelected(true);
                            entry.setQuantity(modifier.quantity);

                            ModifierItem modifierItem = new ModifierItem(entry.relatedModifier, key, true);
                            ModifierListItem newEntry = new ModifierListItem(modifierItem);

                            nextLevelsKeys.add(getKeyByName(entry.relatedModifier.relatedModifierId));
                            insertList.add(newEntry);
                        }
                    }
                }
            }

            // When no order modifier matched, a view holding a no-choice related modifier or any
            // common modifier gets a placeholder item, while a view with only choosable related
            // modifiers aborts the whole expansion. Example: view 1 of the root has related rows A
            // and B and the order lists neither, so false comes back and applyOrderItems skips the
            // categories.
            if (insertList.isEmpty()) {
                if(hasModifier(key)) {
                    insertList.add(new ModifierListItem(new ModifierItem(key)));
                }
                else {
                    // Нет модификаторов - отказываемся раскрывать
                    return false;
                }
            }

            // Registers the history-item name with HISTORY_KEY as its parent.
            setParentKey(ModifiersAdapter.HISTORY_ITEM, HISTORY_KEY);

            getEntries(HISTORY_KEY).addAll(insertList);
            // Appends to existing children, so a second expansion of the same key keeps the
            // earlier items.
            List<ModifierListItem> children = getChildren(key);
            if (children != null) {
                children.addAll(insertList);
            } else {
                setChildren(key, insertList);
            }

            // Идем в след search уровень
            for (ModifierViewGroupKey nextKey : nextLevelsKeys) {
                // Sub-groups are expanded depth-first before the next view of the current name,
                // and a false from any of them is returned immediately.
                if (!expandGroups(orderItem, nextKey)) {
                    return false;
                }
            }

            key = getNextKey(key);
        }

        return true;
    }


    /**
     * Builds one list per category, keyed by (modifierGroupId, 0): a group-name row followed by
     * one row per common modifier, flagged plural when more than one selection is allowed. Each
     * modifier name is mapped to its category key, which applyOrderItems reads through
     * getParentKeyByName. Categories with no children are logged and neither stored nor added to
     * orderedKeys, so orderedKeys keeps the input order of the non-empty ones.
     */
    public Map<ModifierViewGroupKey, List<ModifierListItem>> loadCategories(List<ModifierGroup> children) {
        Map<ModifierViewGroupKey, List<ModifierListItem>> result = new HashMap<>();

        for (ModifierGroup group : children) {
            List<ModifierListItem> items = new LinkedList<>();
            items.add(new ModifierListItem(group.name));

            for (CommonModifier commonModifier : group.children) {
                items.add(new ModifierListItem(commonModifier, commonModifier.maxNumberSelections > 1));
                setParentKey(new ModifierViewGroupKey(commonModifier.modifierId, 0),
                        new ModifierViewGroupKey(group.modifierGroupId, 0));
            }

            if (!group.children.isEmpty()){
                result.put(new ModifierViewGroupKey(group.modifierGroupId, 0), items);
                addOrderedKey(new ModifierViewGroupKey(group.modifierGroupId, 0));
            }
            else {
                Logger.logError("EmptyGroup found");
            }
        }

        return result;
    }


    /**
     * Splits consecutive related modifiers by viewNumber into separate lists under the same group
     * name, each starting with a header row, then recurses into each child's own children under
     * that child's id. Example: view numbers 1, 1, 2 under rootKey give (rootKey,1) = [header, A,
     * B] and (rootKey,2) = [header, C]. If view numbers return to an earlier value, the rows are
     * appended to that list without a new header. Null or empty input yields an empty map.
     */
    public Map<ModifierViewGroupKey, List<ModifierListItem>> loadItemGroups(List<RelatedModifier> children,
                                                                            ModifierViewGroupKey parentKey) {
        Map<ModifierViewGroupKey, List<ModifierListItem>> result = new HashMap<>();
        if (children == null || children.isEmpty()) {
            return result;
        }

        List<ModifierListItem> stack = new LinkedList<>();
        // The first header comes from the first child, so its groupMaxQuantity titles the first
        // view.
        stack.add(createHeaderEntry(children.get(0)));

        // Разбиваем элементы на группы по viewNumber

        for (RelatedModifier child : children) {
            // A null view number on the incoming key is filled from the first child, which changes
            // the caller's key object.
            if (parentKey.viewNumber == null) {
                parentKey.viewNumber = child.viewNumber;
            } else if (!parentKey.viewNumber.equals(child.viewNumber)) {
                appendToGroup(parentKey, stack, result);

                String groupKey = parentKey.groupKey;
                parentKey = new ModifierViewGroupKey(groupKey, child.viewNumber);

                stack = new LinkedList<>();

                if (!result.containsKey(parentKey)) {
                    stack.add(createHeaderEntry(child));
                }

                parentKey.viewNumber = child.viewNumber;
            }
            stack.add(new ModifierListItem(child, child.maxQuantity > 1));

            // The parent map is keyed by name only, so the child's id now points to the view that
            // contains it, and a later occurrence of the same id overwrites it.
            setParentKey(new ModifierViewGroupKey(child.relatedModifierId, parentKey.viewNumber), parentKey);
        }

        appendToGroup(parentKey, stack, result);

        for (RelatedModifier child : children) {
            if (child.children != null && !child.children.isEmpty()) {

                // Nested maps are merged with putAll, so a nested key equal to one already present
                // replaces its list.
                result.putAll(
                        loadItemGroups(child.children,
                                new ModifierViewGroupKey(child.relatedModifierId, null)));
            }
        }

        return result;
    }

    @NonNull
    private ModifierListItem createHeaderEntry(RelatedModifier child) {
        // A title with a count is used only when groupMaxQuantity is set and above 1; the count is
        // formatted into the plural title with the US locale.
        if (child.groupMaxQuantity != null && child.groupMaxQuantity > 1) {
            return new ModifierListItem(String.format(Locale.US, ThemeAttributes.getString(R.string.modifier_plural_title), child.groupMaxQuantity));
        } else {
            return new ModifierListItem(ThemeAttributes.getString(R.string.modifier_single_title));
        }
    }

    /**
     * Adds the rows to the list already stored for the key, or stores the given list itself.
     */
    private void appendToGroup(ModifierViewGroupKey key, List<ModifierListItem> stack, Map<ModifierViewGroupKey, List<ModifierListItem>> result) {
        if (result.containsKey(key)) {
            result.get(key).addAll(stack);
        } else {
            result.put(key, stack);
        }
    }

    public List<ModifierListItem> getEntries(ModifierViewGroupKey key) {
        return entriesByKey.get(key);
    }

    /**
     * List of the lowest view of the name, or null when the name was never registered.
     */
    public List<ModifierListItem> getEntriesByName(String key) {
        return minIndexByName.get(key) != null ? entriesByKey.get(new ModifierViewGroupKey(key, minIndexByName.get(key))) : null;
    }

    public ModifierViewGroupKey getKeyByName(String name) {
        Integer minIndex = minIndexByName.get(name);
        return minIndex != null ? new ModifierViewGroupKey(name, minIndex) : null;
    }

    /**
     * Key of the highest registered view of the name, or null.
     */
    public ModifierViewGroupKey getLastKeyByName(String name) {
        TreeSet<Integer> set = indexSetsByName.get(name);
        return set != null ? new ModifierViewGroupKey(name, set.last()) : null;
    }

    /**
     * Next higher view number of the same name, or null after the last one; the name must already
     * be registered. Example: with views {1, 3}, (n,1) gives (n,3) and (n,3) gives null.
     */
    public ModifierViewGroupKey getNextKey(ModifierViewGroupKey key) {
        Integer next = indexSetsByName.get(key.groupKey).higher(key.viewNumber);
        return next != null ? new ModifierViewGroupKey(key.groupKey, next) : null;
    }

    /**
     * Mirror of getNextKey toward lower view numbers.
     */
    public ModifierViewGroupKey getPreviousKey(ModifierViewGroupKey key) {
        Integer lower = indexSetsByName.get(key.groupKey).lower(key.viewNumber);
        return lower != null ? new ModifierViewGroupKey(key.groupKey, lower) : null;
    }

    /**
     * Rows of every registered group, the history list included; lookups build fresh keys, so they
     * depend on the key's equals and hashCode.
     */
    private Map<ModifierViewGroupKey, List<ModifierListItem>> entriesByKey = new HashMap<>();

    /**
     * Rows inserted into the displayed list on behalf of a key; removeKeyEntries uses this to take
     * them out again.
     */
    private Map<ModifierViewGroupKey, List<ModifierListItem>> childrenByKey = new HashMap<>();

    /**
     * Lowest view number per group name, used to address the first view.
     */
    private Map<String, Integer> minIndexByName = new HashMap<>();

    /**
     * All view numbers per group name, sorted, for next, previous and last lookups.
     */
    private Map<String, TreeSet<Integer>> indexSetsByName = new HashMap<>();

    /**
     * Parent group key per name; the view number of the child key is dropped, so each name has one
     * parent.
     */
    private Map<String, ModifierViewGroupKey> parentKeyByName = new HashMap<>();

    /**
     * Groups that have been shown and not yet cleared; selection and navigation treat them as in
     * progress.
     */
    private Set<ModifierViewGroupKey> pendingKeys = new HashSet<>();
    /**
     * Non-empty category keys in load order; advance walks them with nextIndex.
     */
    private List<ModifierViewGroupKey> orderedKeys = new ArrayList<>();

    /**
     * Per parent key, how many of its children are in use; canUse compares it against a maximum.
     */
    private Map<ModifierViewGroupKey, Integer> usageCounts = new HashMap<>();

    /**
     * Stores the list and updates both view indexes. Example: registering (A,2) then (A,1) leaves
     * minimum 1 and view set {1, 2}; registering (A,1) again replaces the list and leaves the
     * indexes as they are. The view number must be non-null because it is unboxed for the
     * comparison.
     */
    private void registerEntries(ModifierViewGroupKey key, List<ModifierListItem> entries) {
        entriesByKey.put(key, entries);

        Integer minIndex = minIndexByName.get(key.groupKey);

        if (minIndex == null || key.viewNumber < minIndex) {
            minIndexByName.put(key.groupKey, key.viewNumber);
        }

        TreeSet<Integer> indexSet = new TreeSet<>();
        indexSet.add(key.viewNumber);

        if (indexSetsByName.get(key.groupKey) == null) {
            indexSetsByName.put(key.groupKey, indexSet);
        } else {
            indexSetsByName.get(key.groupKey).addAll(indexSet);
        }
    }

    /**
     * HashMap order is arbitrary; the minimum and the sorted view sets come out the same in any
     * order.
     */
    private void registerAll(Map<ModifierViewGroupKey, List<ModifierListItem>> insertItems) {

        for (Map.Entry<ModifierViewGroupKey, List<ModifierListItem>> item : insertItems.entrySet()) {
            registerEntries(item.getKey(), item.getValue());
        }
    }

    /**
     * Returns the live values view of the map, the history list included.
     */
    public Collection<List<ModifierListItem>> getAllGroups() {
        return entriesByKey.values();
    }

    public Boolean hasEntries(ModifierViewGroupKey key) {
        return entriesByKey.containsKey(key);
    }

    public List<ModifierListItem> getChildren(ModifierViewGroupKey key) {
        return childrenByKey.get(key);
    }

    public void setChildren(ModifierViewGroupKey key, List<ModifierListItem> entries) {
        childrenByKey.put(key, entries);
    }

    public void removeChildren(ModifierViewGroupKey key) {
        childrenByKey.remove(key);
    }

    public boolean hasChildren(ModifierViewGroupKey key) {
        return childrenByKey.keySet().contains(key);
    }

    /**
     * Collects the first-view key of each selected row that names a sub-group; an unregistered
     * name contributes a null. rebuild passes the result to selectWithModifiers as the groups that
     * must survive the rollback.
     */
    public List<ModifierViewGroupKey> getChildKeys(ModifierViewGroupKey key) {
        List<ModifierViewGroupKey> result = new ArrayList<>();

        List<ModifierListItem> entries = getEntries(key);
        if (entries != null) {
            for (ModifierListItem item : entries) {
                if (item.isSelected() && item.modifiersId != null) {
                    result.add(getKeyByName(item.modifiersId));
                }
            }
        }

        return result;
    }

    public void setParentKey(ModifierViewGroupKey key, ModifierViewGroupKey parentKey) {
        parentKeyByName.put(key.groupKey, parentKey);
    }

    public ModifierViewGroupKey getParentKey(ModifierViewGroupKey key) {
        return parentKeyByName.get(key.groupKey);
    }

    public ModifierViewGroupKey getParentKeyByName(String name) {
        return parentKeyByName.get(name);
    }


    public Boolean isPending(ModifierViewGroupKey key) {
        return pendingKeys.contains(key);
    }

    public void clearPending(ModifierViewGroupKey key) {
        pendingKeys.remove(key);
    }

    public void markPending(ModifierViewGroupKey key) {
        pendingKeys.add(key);
    }

    public Collection<ModifierViewGroupKey> getPendingKeys() {
        return pendingKeys;
    }

    public void addOrderedKey(ModifierViewGroupKey groupKey) {
        orderedKeys.add(groupKey);
    }

    public Boolean isOrdered(ModifierViewGroupKey key) {
        return orderedKeys.contains(key);
    }

    public List<ModifierViewGroupKey> getOrderedKeys() {
        return orderedKeys;
    }

    /**
     * Decides from the first row carrying a related modifier: if its groupMaxQuantity is above 1
     * and it is not noChoice, the group is satisfied only when the selected related quantities add
     * up exactly to that maximum; otherwise one selected row of any kind is enough. An unknown key
     * is not satisfied.
     */
    public boolean isSatisfied(ModifierViewGroupKey key) {
        List<ModifierListItem> list = getEntries(key);
        if (list == null) {
            return false;
        }

        for (ModifierListItem each : list) {
            if (each.relatedModifier == null) {
                continue;
            }

            if (each.relatedModifier.groupMaxQuantity > 1 && !each.relatedModifier.noChoice) {
                return matchesQuantity(list, each.relatedModifier.groupMaxQuantity);
            } else {
                break;
            }
        }
        // selector or single selector
        for (ModifierListItem each : list) {
            if (each.isSelected()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Example: target 3 with selected rows of quantity 2 and 1 sums to 3 and gives true; rows of
     * 2, 1 and 1 sum to 4 and give false, so overshooting fails too.
     */
    private boolean matchesQuantity(List<ModifierListItem> list, int targetQuantity) {
        int summaryQuantity = 0;
        for (ModifierListItem item : list) {
            if (item.relatedModifier != null && item.isSelected()) {
                summaryQuantity += item.relatedModifier.quantity;
            }
        }

        return summaryQuantity == targetQuantity;
    }

    /**
     * Every pending key must be a category, satisfied, or have inserted children; the first key
     * that is none of these gives false, and an empty pending set gives true.
     */
    public boolean isAllSatisfied() {
        for (ModifierViewGroupKey key : getPendingKeys()) {
            if (isOrdered(key)) {
                continue;
            }
            if (isSatisfied(key)) {
                continue;
            }
            if (getChildren(key) != null && !getChildren(key).isEmpty()) {
                continue;// ownDependencies
            }
            return false;
        }

        return true;
    }

    public void clearUsage(ModifierViewGroupKey key) {
        usageCounts.remove(key);
    }

    /**
     * Usage is counted on the parent of the child's name, so all children of one parent share one
     * counter. Example: childMaxQuantity 2 allows use with no count and at count 1, and refuses at
     * count 2.
     */
    public boolean canUse(ModifierViewGroupKey childKey, Integer childMaxQuantity) {
        ModifierViewGroupKey parentKey = getParentKey(childKey);

        return usageCounts.get(parentKey) == null || usageCounts.get(parentKey) < childMaxQuantity;
    }

    public void incrementUsage(ModifierViewGroupKey childKey) {
        ModifierViewGroupKey parentKey = getParentKey(childKey);

        if (usageCounts.get(parentKey) == null) {
            usageCounts.put(parentKey, 1);
        } else {
            usageCounts.put(parentKey, usageCounts.get(parentKey) + 1);
        }
    }

    /**
     * Does nothing when the parent has no count yet.
     */
    public void decrementUsage(ModifierViewGroupKey childKey) {
        ModifierViewGroupKey parentKey = getParentKey(childKey);
        if (usageCounts.get(parentKey) == null) {
            return;
        }
        usageCounts.put(parentKey, usageCounts.get(parentKey) - 1);
    }



    /**
     * Searches depth-first for the first registered, non-pending group: for each selected row of
     * the start key it follows the sub-group named by modifiersId, then that sub-group's next
     * view. If none is found, the start key is returned when not pending, otherwise the search
     * moves to the next view of the same name. After the last view that view is returned even if
     * pending, so callers check isPending on the result.
     */
    public ModifierViewGroupKey findNextAvailableKey(ModifierViewGroupKey startKey) {
        while (true) {

            List<ModifierListItem> entries = getEntries(startKey);
            if (entries != null) {
                for (ModifierListItem entry : entries) {
                    if (entry.isSelected()) {
                        ModifierViewGroupKey nextKey = getKeyByName(entry.modifiersId);
                        // A row whose name has no group yields a null key, which hasEntries
                        // rejects.
                        if (hasEntries(nextKey)) {
                            if (!isPending(nextKey)) {
                                return nextKey;
                            } else {
                                ModifierViewGroupKey foundKey = findNextAvailableKey(nextKey);
                                if (!isPending(foundKey)) {
                                    return foundKey;
                                } else {
                                    ModifierViewGroupKey foundNextKey = getNextKey(foundKey);
                                    if (foundNextKey != null) {
                                        if (!isPending(foundNextKey)) {
                                            return foundNextKey;
                                        } else {
                                            foundKey = findNextAvailableKey(foundNextKey);
                                            if (!isPending(foundKey)) {
                                                return foundKey;
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            }

            if (!isPending(startKey)) {
                return startKey;
            }

            ModifierViewGroupKey next = getNextKey(startKey);
            if (next != null) {
                startKey = getNextKey(startKey);
            } else {
                return startKey;
            }
        }
    }

    public ModifierViewGroupKey getCurrentKey() {
        return currentKey;
    }


    public void setCurrentKey(ModifierViewGroupKey currentKey) {
        this.currentKey = currentKey;
    }

    /**
     * Gives the group after whose rows a key's items should follow: for a later view, the deepest
     * last descendant of the previous view; for the first view, the recorded parent of the name,
     * which is null when none was set.
     */
    public ModifierViewGroupKey resolveKey(ModifierViewGroupKey key) {
        if (!getKeyByName(key.groupKey).equals(key)) {
            return findLastDescendant(getPreviousKey(key));
        } else {
            return getParentKey(key);
        }
    }

    /**
     * Follows the last view of each child's modifier id; when several children lead to groups, the
     * last one in the list wins and the walk continues inside it. Returns the start key when no
     * child leads further.
     */
    private ModifierViewGroupKey findLastDescendant(ModifierViewGroupKey lastKey) {
        List<ModifierListItem> entries = getChildren(lastKey);
        if (entries != null) {
            for (ModifierListItem entry : entries) {
                ModifierViewGroupKey next = getLastKeyByName(entry.orderItemModifier.modifierId);
                if (next != null) {
                    lastKey = findLastDescendant(next);
                }
            }
        }

        return lastKey;
    }


    /**
     * Takes the key's inserted rows out of a copy of the list and out of history, then forgets
     * them, so a second call for the same key changes nothing.
     */
    public List<ModifierListItem> removeKeyEntries(ModifierViewGroupKey key,
                                                          List<ModifierListItem> source) {
        List<ModifierListItem> stack = new ArrayList<>(source);

        List<ModifierListItem> removeAll = getChildren(key);

        if (removeAll != null && !removeAll.isEmpty()) {
            stack.removeAll(removeAll);
            getEntries(HISTORY_KEY).removeAll(removeAll);
            removeChildren(key);
        }

        return stack;
    }

    public void resetEntries(ModifierViewGroupKey key) {
        if (getEntries(key) != null) {
            for (ModifierListItem item : getEntries(key)) {
                item.setSelected(false);
                item.setQuantity(0);
            }
            clearUsage(key);
        }
    }

    /**
     * Removes the group's own rows from a copy, deselects them with zero quantity, clears the
     * key's usage count, and unmarks the key as pending even when it had no rows.
     */
    public List<ModifierListItem> removeAndReset(ModifierViewGroupKey key,
                                                        List<ModifierListItem> source) {
        List<ModifierListItem> stack = new ArrayList<>(source);

        List<ModifierListItem> entries = getEntries(key);
        if (entries != null && !entries.isEmpty()) {
            stack.removeAll(entries);
            resetEntries(key);
        }

        clearPending(key);
        return stack;
    }

    /**
     * Clear all entries within the range
     */
    public List<ModifierListItem> removeKeySeries(ModifierViewGroupKey startKey,
                                                         List<ModifierListItem> source) {
        List<ModifierListItem>  stack = new ArrayList<>(source);

        // Starts at startKey and goes through every later view of the same name; the loop stops
        // once getNextKey returns null, since hasEntries(null) is false. Earlier views are left
        // alone.
        ModifierViewGroupKey key = startKey;
        // Ищем все вышестоящие, которые связаны с ними и деактивируем их тоже
        while (true) {
            if (hasEntries(key)) {
                stack = removeAndReset(key, stack);
                stack = removeKeyEntries(key, stack);

                key = getNextKey(key);
            } else {
                break;
            }
        }

        return stack;
    }

    /**
     * Select items KeyTree, then rollback last PENDING selections only
     */
    public List<ModifierListItem> selectWithModifiers(ModifierViewGroupKey key,
                                                             List<ModifierViewGroupKey> availableNextKeys,
                                                             List<ModifierListItem> source) {
        // Rolls back sub-groups of the key that are pending but no longer reached from a selected
        // row. The key's inserted rows go first; then the first such sub-group is cleaned
        // recursively with an empty keep list, so everything beneath it goes too, and its views
        // are cleared by removeKeySeries. Only the first matching sub-group is handled per call.
        List<ModifierListItem>  stack = new ArrayList<>(source);
        List<ModifierListItem> entries = getEntries(key);

        // clear everything next to prevent Key creation
        stack = removeKeyEntries(key, stack);

        if (entries != null) {
            for (ModifierListItem item : entries) {
                if (item.type == ModifiersAdapter.ItemType.ITEM_RELATED_MODIFIER ||
                        item.type == ModifiersAdapter.ItemType.ITEM_RELATED_MODIFIER_PLURAL) {
                    ModifierViewGroupKey nextKey = getKeyByName(item.relatedModifier.relatedModifierId);
                    // availableNextKeys holds the groups still reached from selected rows, and
                    // those are kept.
                    if (isPending(nextKey) && !availableNextKeys.contains(nextKey)) {
                        // До конца всё зачистили, осталось убрать пендинги

                        // finish select & rollback;
                        List<ModifierListItem> updatedStack = selectWithModifiers(nextKey, new ArrayList<ModifierViewGroupKey>(), stack);

                        // Clear all entries within the range
                        stack = removeKeySeries(nextKey, updatedStack);
                        return stack;
                    }
                }
            }
        }
        return stack;
    }

    public List<ModifierListItem> clearAndRemove(ModifierViewGroupKey key,
                                                         List<ModifierListItem> source) {
        List<ModifierListItem> stack = new ArrayList<>(source);

        // The key must be registered; only the group rows leave the copy, and selection and
        // pending state stay as they are.
        stack.removeAll(getEntries(key));
        return stack;
    }

    /**
     * Builds the initial list: root history rows and their nested rows go in at position 1, after
     * whatever sits at 0, then every category is expanded in order. The source must hold at least
     * one row, and nextIndex ends one past the category count.
     */
    public List<ModifierListItem> insertRoot(List<ModifierListItem> source) {
        List<ModifierListItem> stack = new ArrayList<>(source);

        List<ModifierListItem> rootEntries = collectEntries(getKeyByName("rootKey"));
        stack.addAll(1, rootEntries);

        for (ModifierViewGroupKey groupKey : getOrderedKeys()) {
            stack = expandGroup(groupKey, stack);
        }

        nextIndex = getOrderedKeys().size() + 1;

        return stack;
    }

    /**
     * Walks the key and its later views, emitting each inserted child followed by the rows of the
     * group its modifier id names, depth-first. Only the first child of each view is marked
     * selected and the rest are cleared; a null key gives an empty list.
     */
    private List<ModifierListItem> collectEntries(@Nullable ModifierViewGroupKey startKey) {
        List<ModifierListItem> stack = new ArrayList<>();

        ModifierViewGroupKey key = startKey;
        while (true) {
            if (key == null) {
                break;
            }

            List<ModifierListItem> keysEntries = getChildren(key);
            if (keysEntries != null) {
                boolean isFirst = true;
                for (ModifierListItem keyEntry : keysEntries) {
                    keyEntry.orderItemModifier.selected = isFirst;

                    stack.add(keyEntry);
                    stack.addAll(collectEntries(getKeyByName(keyEntry.orderItemModifier.modifierId)));
                    isFirst = false;
                }
            }

            key = getNextKey(key);
        }

        return stack;
    }

    /**
     * Inserts the group's rows just before the last row of a copy, so the last row stays at the
     * end. Example: [a, b, footer] becomes [a, b, rows..., footer]. The list must not be empty; an
     * unregistered key leaves the list, the pending set and the current key unchanged.
     */
    public List<ModifierListItem> insertGroup(ModifierViewGroupKey key,
                                                     List<ModifierListItem> source) {
        List<ModifierListItem> stack = new ArrayList<>(source);
        List<ModifierListItem> insertList = getEntries(key);

        if (insertList != null) {
            int pos = stack.size() - 1;
            stack.addAll(pos, insertList);

            markPending(key);
            setCurrentKey(key);
        }
        return stack;
    }

    /**
     * Same as insertGroup but addressed by name, using the lowest view.
     */
    public List<ModifierListItem> insertGroupByName(String groupName,
                                                           List<ModifierListItem> source) {
        List<ModifierListItem> stack = new ArrayList<>(source);
        List<ModifierListItem> insertList = getEntriesByName(groupName);

        if (insertList != null) {
            int pos = stack.size() - 1;
            stack.addAll(pos, insertList);

            markPending(getKeyByName(groupName));
            setCurrentKey(getKeyByName(groupName));
        }
        return stack;
    }


    // Продвигаемся дальше по списку групп для вставки
    public List<ModifierListItem> advance(List<ModifierListItem> source) {

        // Past the end of the categories only nextIndex moves; otherwise the next category is
        // expanded and then reopened as the current group by rebuildFrom, with no item to anchor
        // on.
        List<ModifierListItem> stack = new ArrayList<>(source);

        // Если вышли за пределы списка групп для вставки,
        // то пробуем продолжить обработку pending
        if (nextIndex >= getOrderedKeys().size()) {
             nextIndex += 1; // попытаться продолжить
        } else {
            // Берём очередной ключ
            ModifierViewGroupKey key = getOrderedKeys().get(nextIndex++);

            stack = expandGroup(key, stack);
            stack = rebuildFrom(key, null, stack);
        }
        return stack;
    }


    /**
     * For a category, builds a header item followed by one item per common modifier with a
     * positive quantity, and inserts them at pendingIndex or, when that is -1, at nextInsertIndex.
     * The header takes the section label of the first row, the group-name row from loadCategories,
     * and is flagged when nothing has a quantity. The new rows also join history and replace the
     * key's children; unknown or empty groups change nothing.
     */
    public List<ModifierListItem> expandGroup(ModifierViewGroupKey key,
                                                     List<ModifierListItem> source) {
        List<ModifierListItem> stack = new ArrayList<>(source);
        List<ModifierItem> insertList = new ArrayList<>();

        List<ModifierListItem> result = getEntries(key);

        if (result != null && !result.isEmpty()) {
            for (ModifierListItem modifierListItem : result) {
                if (modifierListItem.commonModifier != null
                        && modifierListItem.commonModifier.quantity > 0) {
                    insertList.add(new ModifierItem(modifierListItem.commonModifier, key, false));
                }
            }

            insertList.add(0, new ModifierItem(key, result.get(0).sectionLabel, insertList.isEmpty()));

            // pendingIndex is consumed here, and later insertions fall back to nextInsertIndex
            // until it is set again.
            int insertIndex = pendingIndex < 0 ? nextInsertIndex() : pendingIndex;
            pendingIndex = -1;

            List<ModifierListItem> listWithItemChildren = new ArrayList<>();
            for(ModifierItem modifierItem : insertList){
                listWithItemChildren.add(new ModifierListItem(modifierItem));
                setParentKey(ModifiersAdapter.HISTORY_ITEM, HISTORY_KEY);
            }
            stack.addAll(insertIndex, listWithItemChildren);
            getEntries(HISTORY_KEY).addAll(listWithItemChildren);

            setChildren(key, listWithItemChildren);
        }
        return stack;
    }

    /**
     * History rows are treated as filling positions from 1, so the next row goes right after them.
     * Example: 3 history rows give 4, none give 1.
     */
    public int nextInsertIndex() {
        List<ModifierListItem> result = getEntries(HISTORY_KEY);
        if (result == null || result.isEmpty()) {
            return 1;
        } else {
            return result.size() + 1;
        }
    }


    /**
     * Turns the selected related modifiers of a group into items, flagging only the first, and
     * inserts them after the last child of resolveKey's group when there is one, else at
     * pendingIndex or nextInsertIndex. With no selection, a placeholder goes in through
     * insertItemEntry. The key must be registered.
     */
    public List<ModifierListItem> expandWithItems(ModifierViewGroupKey key, List<ModifierListItem> souce) {

        List<ModifierListItem> result = new ArrayList<>(souce);

        List<ModifierItem> expandList = new ArrayList<>();
        boolean isFirst = true;
        for (ModifierListItem modifierListItem : getEntries(key)) {
            if (modifierListItem.relatedModifier != null && modifierListItem.relatedModifier.selected) {
                expandList.add(new ModifierItem(modifierListItem.relatedModifier, key, isFirst));
                isFirst = false;
            }
        }

        if (!expandList.isEmpty()) {

            int insertIndex = -1;
            ModifierViewGroupKey previousKey = resolveKey(key);
            if (previousKey != null) {
                List<ModifierListItem> previousItems = getChildren(previousKey);
                // The resolved key must have children; if their last row is not in the list,
                // indexOf gives -1 and the items go to position 0.
                insertIndex = result.indexOf(previousItems.get(previousItems.size() - 1)) + 1;
                Logger.logDebug("used previous key");
            } else {
                insertIndex = pendingIndex < 0 ? nextInsertIndex() : pendingIndex;
            }
            // Reset on both branches so a stale pendingIndex is not reused.
            pendingIndex = -1;

            List<ModifierListItem> listWithItemChildren = new ArrayList<>();
            for(ModifierItem modifierItem : expandList){
                listWithItemChildren.add(new ModifierListItem(modifierItem));
                setParentKey(ModifiersAdapter.HISTORY_ITEM, HISTORY_KEY);
            }

            result.addAll(insertIndex, listWithItemChildren);

            getEntries(HISTORY_KEY).addAll(listWithItemChildren);

            setChildren(key, listWithItemChildren);
        } else {
            // placeholder
            result = insertItemEntry(key, result);
        }
        return result;
    }

    /**
     * Inserts one placeholder item for the key at pendingIndex or nextInsertIndex, adds it to
     * history, and records it as the only child of the key its item reports.
     */
    public List<ModifierListItem> insertItemEntry(ModifierViewGroupKey key, List<ModifierListItem> source) {
        List<ModifierListItem> result = new ArrayList<>(source);
        ModifierListItem insertItem = new ModifierListItem(new ModifierItem(key));

        List<ModifierListItem> listWithItemChildren = new ArrayList<>();
        listWithItemChildren.add(insertItem);

        int insertIndex = pendingIndex < 0 ? nextInsertIndex() : pendingIndex;
        pendingIndex = -1;

        result.add(insertIndex, insertItem);
        getEntries(HISTORY_KEY).add(insertItem);

        setChildren(insertItem.orderItemModifier.key, listWithItemChildren);
        setParentKey(ModifiersAdapter.HISTORY_ITEM, HISTORY_KEY);

        return result;
    }


    /**
     * True when any row is a plural common modifier or a related modifier whose groupMaxQuantity
     * is above 1; the key must be registered.
     */
    public boolean hasPluralModifier(ModifierViewGroupKey key) {
        List<ModifierListItem> result = getEntries(key);

        for (ModifierListItem item : result) {
            if (item.type == ModifiersAdapter.ItemType.ITEM_COMMON_MODIFIER_PLURAL) {
                return true;
            }
            if(item.relatedModifier != null) {
                if(item.relatedModifier.groupMaxQuantity > 1) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * True when a row carries a no-choice related modifier or any common modifier; expandGroups
     * uses it to choose between a placeholder and failure, and rebuild to decide on scrolling. The
     * key must be registered.
     */
    public boolean hasModifier(ModifierViewGroupKey key) {
        List<ModifierListItem> entries = getEntries(key);

        for (ModifierListItem entry : entries) {
            if (entry.relatedModifier != null && entry.relatedModifier.noChoice) {
                return true;
            }
            if (entry.commonModifier != null) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same test on the lowest view of the name, which must be registered.
     */
    public boolean hasModifierByName(String name) {
        List<ModifierListItem> entries = getEntriesByName(name);

        for (ModifierListItem entry : entries) {
            if (entry.relatedModifier != null && entry.relatedModifier.noChoice) {
                return true;
            }
            if (entry.commonModifier != null) {
                return true;
            }
        }

        return false;
    }


    /**
     * Reopens insertAfterKey as the current group: sets rebuilding, deselects every history row,
     * removes the previous current group's rows (first resetting and unpending it when it has no
     * children), then inserts the key's rows. pendingIndex then points at the key's selected child
     * or at insertAfterItem, so the next expansion lands there; when neither is in the list,
     * indexOf gives -1 and nextInsertIndex is used.
     */
    public List<ModifierListItem> rebuildFrom(ModifierViewGroupKey insertAfterKey,
                                                     ModifierListItem insertAfterItem,
                                                     List<ModifierListItem> source) {
        List<ModifierListItem> stack = new ArrayList<>(source);

        rebuilding = true;

        // resetEntries on the history key also clears that key's usage count.
        resetEntries(HISTORY_KEY);

        //if stale selection exists - clear
        ModifierViewGroupKey staleKey = getCurrentKey();
        if (staleKey != null) {

            if (!hasChildren(staleKey)) {
                resetEntries(staleKey);
                clearPending(staleKey);
            }

            stack = clearAndRemove(staleKey, stack);
        }

        // если удалили выбранное в опциях
        clearPending(insertAfterKey);

        // The key was just unmarked, so it ends up pending only if it has rows to insert.
        stack = insertGroup(insertAfterKey, stack);
        {
            ModifierListItem selectedEntry = findSelectedEntry(insertAfterKey);
            if (selectedEntry != null) {
                selectedEntry.setSelected(true);
                pendingIndex = stack.indexOf(selectedEntry);
            } else {
                pendingIndex = stack.indexOf(insertAfterItem);
            }
        }
        return stack;
    }

    /**
     * Returns the first inserted child of the key whose item is selected; the key must have
     * children recorded.
     */
    @Nullable
    private ModifierListItem findSelectedEntry(ModifierViewGroupKey insertAfterKey) {
        ModifierListItem selectedEntry = null;
        for (ModifierListItem item : getChildren(insertAfterKey)) {
            if (item.orderItemModifier != null && item.orderItemModifier.selected) {
                selectedEntry = item;
                break;
            }
        }
        return selectedEntry;
    }

    // Повторяем выбор
    public List<ModifierListItem> rebuild(ModifierListItem selectedItem,
                                          ModifierViewGroupKey selectedItemKey,
                                          List<ModifierListItem> source,
                                          Action1<Boolean> scrollCallback,
                                          Action1<ModifierViewGroupKey> updateCurrentCallback) {
        // Re-runs selection after the user picks selectedItem in selectedItemKey. Unless the group
        // is a category, allows several picks, or a rebuild is under way, its old selections are
        // cleared; then stale pending sub-groups are rolled back and the item is selected. If a
        // registered, non-pending group is reached, the picked group's rows are replaced by its
        // chosen items and that group opens next; otherwise the picked group collapses and, when
        // all pending groups are satisfied, the next category is opened or skipped.
        List<ModifierListItem> stack = new ArrayList<>(source);

        setCurrentKey(null); //rebuild

        if (!isOrdered(selectedItemKey) && !hasPluralModifier(selectedItemKey) && !rebuilding) {
            resetEntries(selectedItemKey);
        }

        // всё что внутри себя сбрасываем

        stack = selectWithModifiers(selectedItemKey, getChildKeys(selectedItemKey), stack);

        if (selectedItem != null) {
            selectedItem.setSelected(true);
        }

        // пересобираем всё по дереву

        rebuilding = false;


        // найти первый элемент из дерева который не pending = первый в Root, который ещё не использован
        // Возьмем цепочку из entries, чтобы определить KeysTree, на котором всторим
        ModifierViewGroupKey firstKey = findNextAvailableKey(getKeyByName("rootKey"));

        List<ModifierListItem> listFull = getEntries(firstKey); // изначально для вставки кол-во элеменов в списке

        // findNextAvailableKey can return a pending key when nothing is open, so this check
        // chooses between opening a new group and finishing the current one.
        if (!isPending(firstKey) && listFull != null) {

            stack = clearAndRemove(selectedItemKey, stack);
            stack = expandWithItems(selectedItemKey, stack);

            updateCurrentCallback.call(firstKey);
            stack = insertGroup(firstKey, stack);

            // Scrolling is asked for when the rebuilding flag is set again or the new group has
            // modifiers.
            boolean shouldScroll = rebuilding || hasModifier(firstKey);

            scrollCallback.call(shouldScroll);

        } else {

            stack = clearAndRemove(selectedItemKey, stack);

            // Categories collapse into their quantity items, related groups into their selected
            // items.
            if (getOrderedKeys().contains(selectedItemKey)) {
                stack = expandGroup(selectedItemKey, stack);

            } else {
                stack = expandWithItems(selectedItemKey, stack);
            }

            boolean isAllSatisfied = isAllSatisfied();
            if (isAllSatisfied) {

                // Gathers all category rows; with none at all there is nothing to open, and
                // nextIndex just moves on.
                List<ModifierListItem> pendingList = new ArrayList<>();
                for (ModifierViewGroupKey key : getOrderedKeys()) {
                    pendingList.addAll(getEntries(key));
                }

                if (!pendingList.isEmpty()) {
                    // The callbacks fire only while a category remains at nextIndex, but advance
                    // runs either way.
                    if (nextIndex < getOrderedKeys().size()) {
                        scrollCallback.call(true);
                        updateCurrentCallback.call(getOrderedKeys().get(nextIndex));
                    }
                    stack = advance(stack);
                } else {
                    nextIndex++; // if nothing to apply - just go further
                }
            }
        }

        return stack;
    }

    /**
     * Runs each callback in the order added; the list is iterated directly, so a callback must not
     * add or remove listeners during the call.
     */
    public void notifyListeners(){
        for(Action0 callback : listeners){
            callback.call();
        }
    }

    public void addListener(Action0 listener){
        listeners.add(listener);
    }

    public void removeListener(Action0 listener){
        listeners.remove(listener);
    }

    public void clearListeners(){
        listeners.clear();
    }
}
