// Stand-in for Fabric's com.crashlytics.android.answers.PurchaseEvent.
package com.crashlytics.android.answers;

/**
 * Fabric's class has price, currency and success setters; this stub has none.
 */
public class PurchaseEvent extends AnswersEvent<PurchaseEvent> {
    @Override
    String eventName() {
        return "purchase";
    }
}
