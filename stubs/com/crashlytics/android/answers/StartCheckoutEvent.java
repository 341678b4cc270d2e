// Stand-in for Fabric's com.crashlytics.android.answers.StartCheckoutEvent.
package com.crashlytics.android.answers;

/**
 * Fabric's class has total price, currency and item count setters; this stub has none.
 */
public class StartCheckoutEvent extends AnswersEvent<StartCheckoutEvent> {
    @Override
    String eventName() {
        return "startCheckout";
    }
}
