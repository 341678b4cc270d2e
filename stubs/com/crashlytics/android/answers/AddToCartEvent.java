// Stand-in for Fabric's com.crashlytics.android.answers.AddToCartEvent.
package com.crashlytics.android.answers;

/**
 * Fabric's class also has item price and currency setters; this stub has none.
 */
public class AddToCartEvent extends AnswersEvent<AddToCartEvent> {
    @Override
    String eventName() {
        return "addToCart";
    }
}
