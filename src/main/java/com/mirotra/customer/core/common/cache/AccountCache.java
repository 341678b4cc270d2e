/*
 * Keeps a list of binding-id items as one JSON string in PosAccount user data under storageKey.
 * getItems parses that string once and then serves the same in-memory list. Every mutator edits
 * that list before saveAll rewrites the whole of it. Lookups are linear scans by binding id. load
 * and getLoaded keep a separate map of JSON-copied snapshots, which clear leaves untouched.
 */
package com.mirotra.customer.core.common.cache;

import android.text.TextUtils;

import com.mirotra.customer.core.auth.PosAccount;
import com.mirotra.customer.core.auth.PosAccountNotExistsException;
import com.mirotra.customer.core.common.format.Logger;
import com.mirotra.customer.core.common.network.json.GsonUtils;
import com.mirotra.customer.core.payment.web.BindingIdHolder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Func1;

public class AccountCache<T extends BindingIdHolder> implements Repository<String, T> {

    private final String storageKey;
    private Class<T> itemClass;
    /**
     * itemType describes the stored list so it can be parsed whole, while itemClass is used for
     * single items in load.
     */
    private Type itemType;

    private List<T> items;
    private Map<String, T> loadedItems;

    public AccountCache(String storageKey, Class<T> itemClass, Type itemType) {
        this.storageKey = storageKey;
        this.itemClass = itemClass;
        this.itemType = itemType;
        loadedItems = new HashMap<>();
    }

    @Override
    public void add(T item) {
        // There is no duplicate check: adding an item whose binding id is already stored keeps
        // both, and findById then returns the earlier one.
        List<T> cards = getItems();
        cards.add(item);
        saveAll(cards);
    }

    /**
     * If no account exists, the exception is only logged, so the in-memory list keeps the change
     * while storage does not.
     */
    private void saveAll(List<T> cards) {
        try {
            String jsonData = GsonUtils.getGson().toJson(cards);

            PosAccount.setUserData(storageKey, jsonData);
        } catch (PosAccountNotExistsException e) {
            Logger.logException(e);
        }
    }

    @Override
    public void addOrUpdate(T item) {
        if(findById(item.getBindingId()) != null) {
            replace(item);
        } else {
            add(item);
        }
    }

    @Override
    public T findById(final String cardId) {
        // A null or empty id matches nothing and returns null without reading storage.
        if (!TextUtils.isEmpty(cardId) ) {
            List<T> list = getItems();

            for (T paymentCard : list) {
                if (cardId.equals(paymentCard.getBindingId())) {
                    return paymentCard;
                }
            }
        }

        return null;
    }

    @Override
    public void replace(T item) {
        // Throws NullPointerException when no item has this id. Otherwise the old entry is removed
        // and the new one appended, so a replaced item moves to the end of the list.
        T paymentCard = findById(item.getBindingId());

        if (paymentCard == null) {
            Logger.logError("card not found");
            throw new NullPointerException("Card with id " + item.getBindingId() + " not found for update");
        }

        List<T> cards = getItems();
        cards.remove(paymentCard);
        cards.add(item);
        saveAll(cards);
    }

    @Override
    public void removeById(String cardId) {
        List<T> list = getItems();
        T paymentCard = findById(cardId);
        if (paymentCard != null) {
            list.remove(paymentCard);
            saveAll(list);
        }
    }

    @Override
    public boolean contains2(T item) {
        return getItems().contains(item);
    }

    @Override
    public List<T> filter(Func1<T, Boolean> condition) {
        List<T> filtered = new ArrayList<>();
        for (T paymentCard : getItems()) {
            if (condition.call(paymentCard)) {
                filtered.add(paymentCard);
            }
        }

        return filtered;
    }

    @Override
    public void clear() {
        try {
            // The in-memory list is reset here, so later reads start from the cleared storage.
            items = null;
            PosAccount.setUserData(storageKey, "");
        } catch (PosAccountNotExistsException e) {
            Logger.logException(e);
        }
    }

    @Override
    public void load(String bindingId) {
        // Copies the item through a JSON round trip
        final String s = GsonUtils.getGson().toJson(findById(bindingId));
        // An unknown id serializes to the JSON null literal and parses back to null, which is then
        // stored under that id.
        T clonedItem = GsonUtils.getGson().fromJson(s, itemClass);
        loadedItems.put(bindingId, clonedItem);
    }

    @Override
    public T getLoaded(String bindingId) {
        return loadedItems.get(bindingId);
    }

    private List<T> getItems() {
        if(items != null) {
            return items;
        }

        String json = null;
        try {
            json = PosAccount.getUserData(storageKey);
        } catch (PosAccountNotExistsException e) {
            Logger.logException(e);
        }
        // When no account exists json stays null, and after clear it is empty. Gson returns null
        // for both, so the fallback below yields an empty list.
        items = GsonUtils.getGson().fromJson(json, itemType);

        if (items == null) {
            items = new ArrayList<>();
        }

        return items;
    }
}
