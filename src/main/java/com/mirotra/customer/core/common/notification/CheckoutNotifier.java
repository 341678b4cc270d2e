/*
 * Keeps a process-wide registry that lets screens refresh when an order changes. Listeners are
 * held through WeakReferences, so registering does not keep a screen alive, and a reference whose
 * object is gone is skipped at notify time. notifyListeners reaches the latest listener for one
 * key plus every global listener. notifyGroupListeners reaches every listener added for an order
 * id and then posts the order-created notification. All of this state lives in the single instance
 * returned by getInstance.
 */
package com.mirotra.customer.core.common.notification;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.mirotra.customer.core.common.application.Application;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CheckoutNotifier {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static CheckoutNotifier instance;
    /**
     * Holds one listener per key: a second addListener for the same key replaces the entry here,
     * while groupedListeners keeps both.
     */
    private Map<String, WeakReference<Refreshable>> listenersByKey = new HashMap<>();
    /**
     * Every listener added for a key, kept while it lives, so notifyGroupListeners reaches each
     * screen that was shown for an order.
     */
    private Map<String, List<WeakReference<Refreshable>>> groupedListeners = new HashMap<>();
    /**
     * WeakReference does not override equals, so this set removes no duplicates: adding the same
     * listener twice gives two entries and two onUpdate calls per notify.
     */
    private Set<WeakReference<Refreshable>> globalListeners = new HashSet<>();

    private CheckoutNotifier() {

    }

    public void addListener(String key, Refreshable listener) {
        listenersByKey.put(key, new WeakReference<>(listener));
        List<WeakReference<Refreshable>> group = groupedListeners.get(key);
        if (group == null) {
            group = new ArrayList<>();
            groupedListeners.put(key, group);
        }
        group.add(new WeakReference<>(listener));
    }

    public void addGlobalListener(Refreshable listener) {
        globalListeners.add(new WeakReference<>(listener));
    }

    public static CheckoutNotifier getInstance() {
        if (instance == null) {
            instance = new CheckoutNotifier();
        }
        return instance;
    }

    public void notifyListeners(String key) {
        WeakReference<Refreshable> listenerReference = listenersByKey.get(key);
        // A reference whose object was collected returns null from get(), so the null check on the
        // listener is what skips dead screens.
        if(listenerReference != null && !listenerReference.isEnqueued()) {
            Refreshable listener = listenerReference.get();
            if(listener != null) {
                listener.onUpdate();
            }
        }
        // Global listeners run for every key, including a key with no keyed listener.
        for(WeakReference<Refreshable> listenerReferenceItem : globalListeners) {
            if(listenerReferenceItem != null && !listenerReferenceItem.isEnqueued()) {
                Refreshable listener = listenerReferenceItem.get();
                if(listener != null) {
                    listener.onUpdate();
                }
            }
        }
    }

    public void notifyGroupListeners(String orderId) {
        List<WeakReference<Refreshable>> listeners = groupedListeners.get(orderId);
        if(listeners != null) {
            for(WeakReference<Refreshable> listenerReference : listeners) {
                if(listenerReference != null && !listenerReference.isEnqueued()) {
                    Refreshable listener = listenerReference.get();
                    if(listener != null) {
                        listener.onUpdate();
                    }
                }
            }
        }
        // Posted even when no listener is registered for the order id.
        showNotification(orderId);
    }

    private void showNotification(String orderId) {
        NotificationManager notificationManager = (NotificationManager) Application.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        OrderCreatedNotificationBuilder orderCreatedNotificationBuilder = new OrderCreatedNotificationBuilder(Application.getInstance(), orderId);
        NotificationCompat.Builder builder = orderCreatedNotificationBuilder.buildNotification();
        // The tag "Checkout" and id 0 are fixed, so each call replaces the notification posted by
        // the previous one.
        notificationManager.notify("Checkout", 0, builder.build());
    }

    public interface Refreshable {
        void onUpdate();
    }
}
