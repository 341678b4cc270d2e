/*
 * Gson asks this factory for each type; it answers only for hookedClass. Its adapter converts
 * between the object and a JsonElement tree using the next adapter in line, and passes the tree to
 * onWrite or onRead in between.
 */
package com.mirotra.customer.core.common.network.json;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Serializes one class with Gson's normal adapter, but lets a subclass edit the JSON tree on the
 * way: onWrite after the object was turned into JSON, onRead before the JSON is turned into the
 * object.
 */
public abstract class HookingTypeAdapterFactory<T> implements TypeAdapterFactory {
    private final Class<T> hookedClass;

    public HookingTypeAdapterFactory(Class<T> hookedClass) {
        this.hookedClass = hookedClass;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final <R> TypeAdapter<R> create(Gson gson, TypeToken<R> type) {
        // Matches the exact raw class: subclasses of hookedClass get no hook, and returning null
        // lets Gson try the next factory.
        return type.getRawType() == hookedClass
                ? (TypeAdapter<R>) hookedAdapter(gson, (TypeToken<T>) type)
                : null;
    }

    private TypeAdapter<T> hookedAdapter(Gson gson, TypeToken<T> type) {
        // getDelegateAdapter skips this factory, so the delegate is Gson's own adapter and the
        // hooked adapter never calls itself.
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                JsonElement tree = delegate.toJsonTree(value);
                // The hook edits the tree in place; what it leaves there is what gets written.
                onWrite(value, tree);
                elementAdapter.write(out, tree);
            }

            @Override
            public T read(JsonReader in) throws IOException {
                JsonElement tree = elementAdapter.read(in);
                // The tree edited in place here is what the object is built from.
                onRead(tree);
                return delegate.fromJsonTree(tree);
            }
        };
    }

    /**
     * Both hooks do nothing by default, so a subclass overrides only the direction it needs.
     */
    protected void onWrite(T value, JsonElement jsonElement) {
    }

    protected void onRead(JsonElement jsonElement) {
    }
}
