/*
 * Keeps a list of binding-id items as one JSON string in the app's private preferences file under
 * storageKey, with a format version under a derived key. getItems parses the string on first use
 * and caches the list. Every mutator edits that list and writes all of it back with apply, which
 * saves asynchronously. load and getLoaded hold JSON-copied snapshots apart from the list.
 */
package com.mirotra.customer.core.common.cache;

import android.content.SharedPreferences;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.format.Logger;
import com.mirotra.customer.core.common.network.json.GsonUtils;
import com.mirotra.customer.core.payment.web.BindingIdHolder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Func1;

public class SharedPrefsCache<T extends BindingIdHolder> implements Repository<String, T> {

    protected final String storageKey;
    private final int version;
    private final String versionKey;
    private Class<T> itemClass;
    private Type itemType;

    protected List<T> items;
    private Map<String, T> loadedItems;

    public SharedPrefsCache(String storageKey, int version, Class<T> itemClass, Type itemType) {
        this.storageKey = storageKey;
        this.version = version;
        // Derived key example: for a storageKey of cards, the version sits under cardsv.
        this.versionKey = storageKey + "v";
        this.itemClass = itemClass;
        this.itemType = itemType;
        loadedItems = new HashMap<>();
    }

    @Override
    public void add(T item) {
        List<T> cards = getItems();
        cards.add(item);

        SharedPreferences.Editor editor = getEditor();
        editor.putString(storageKey, GsonUtils.getGson().toJson(cards));
        editor.apply();
    }

    protected SharedPreferences.Editor getEditor() {
        // Mode 0 is Context.MODE_PRIVATE, and getItems reads the same file name directly.
        SharedPreferences prefs = Application.getInstance().getSharedPreferences("preferences", 0);
        return prefs.edit();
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
        List<T> list = getItems();

        for (T paymentCard : list) {
            // Every stored item needs a non-null binding id or this call throws. A null cardId
            // matches nothing.
            if (paymentCard.getBindingId().equals(cardId)) {
                return paymentCard;
            }
        }

        return null;
    }

    @Override
    public void replace(T item) {
        // Throws NullPointerException if the id is unknown. Otherwise the old entry is dropped and
        // the new one appended, moving it to the end.
        T paymentCard = findById(item.getBindingId());

        if (paymentCard == null) {
            Logger.logError("cached value not found");
            throw new NullPointerException("V for store with id " + item.getBindingId() + " not found for update");
        }

        List<T> cards = getItems();
        cards.remove(paymentCard);
        cards.add(item);

        SharedPreferences.Editor editor = getEditor();
        editor.putString(storageKey, GsonUtils.getGson().toJson(cards));
        editor.apply();
    }

    @Override
    public void removeById(String cardId) {
        List<T> list = getItems();
        T paymentCard = findById(cardId);
        if (paymentCard != null) {
            list.remove(paymentCard);

            SharedPreferences.Editor editor = getEditor();
            editor.putString(storageKey, GsonUtils.getGson().toJson(list));
            editor.apply();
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
        // Dropping the cached list makes the next getItems read storage again. The version key is
        // kept, so that read finds an empty list.
        items = null;

        SharedPreferences.Editor editor = getEditor();
        editor.remove(storageKey);
        editor.apply();
    }

    @Override
    public void load(String bindingId) {
        // Copies the item through a JSON round trip
        final String s = GsonUtils.getGson().toJson(findById(bindingId));
        // An unknown id serializes to the JSON null literal, so null is stored under that id.
        T clonedItem = GsonUtils.getGson().fromJson(s, itemClass);
        loadedItems.put(bindingId, clonedItem);
    }

    @Override
    public T getLoaded(String bindingId) {
        return loadedItems.get(bindingId);
    }

    protected List<T> getItems() {
        if (items != null) {
            return items;
        }

        SharedPreferences prefs = Application.getInstance().getSharedPreferences("preferences", 0);

        // Data stored under another version is dropped
        int oldVersion = prefs.getInt(versionKey, -1);
        // A missing version reads as -1 and never matches. Example: if the cache is built with
        // version 3 over data saved as 2, clear removes the list and 3 is written. items stays
        // null and an empty list is returned. Later reads see 3 and parse normally.
        if (oldVersion != version) {
            clear();
            getEditor().putInt(versionKey, version).apply();
        } else {
            // Gson returns null for the empty default, which the fallback turns into an empty
            // list.
            String json = prefs.getString(storageKey, "");
            items = GsonUtils.getGson().fromJson(json, itemType);
        }

        if (items == null) {
            items = new ArrayList<>();
        }

        return items;
    }
}
