// Stand-in for Fabric's com.crashlytics.android.answers.AnswersEvent: an event with custom
// attributes, which Answers logs.
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AnswersEvent<T extends AnswersEvent> {
    final Map<String, Object> attributes = new LinkedHashMap<>();

    /**
     * Fabric checks attribute keys, values and count against limits; this stub stores every pair
     * unchecked.
     */
    @SuppressWarnings("unchecked")
    public T putCustomAttribute(String key, String value) {
        attributes.put(key, value);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T putCustomAttribute(String key, Number value) {
        attributes.put(key, value);
        return (T) this;
    }

    abstract String eventName();

    @Override
    public String toString() {
        return eventName() + " " + attributes;
    }
}
