// Stand-in for Fabric's com.crashlytics.android.answers.CustomEvent: an event under a name of the
// app's choosing.
package com.crashlytics.android.answers;

public class CustomEvent extends AnswersEvent<CustomEvent> {
    private final String name;

    public CustomEvent(String name) {
        this.name = name;
    }

    @Override
    String eventName() {
        return name;
    }
}
