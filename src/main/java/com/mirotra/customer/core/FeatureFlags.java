/*
 * Holds fixed Boolean switches, each a public static final constant, that other code can read to
 * turn features on or off.
 */
package com.mirotra.customer.core;

@SuppressWarnings("UnusedDeclaration")
public final class FeatureFlags {
    public static final Boolean fabricEnabled = true;
    public static final Boolean loggingEnabled = false;
    public static final Boolean flurryEnabled = true;
    public static final Boolean featureFour = false;
    public static final Boolean onboardingEnabled = false;
}
