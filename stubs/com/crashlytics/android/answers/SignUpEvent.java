// Stand-in for Fabric's com.crashlytics.android.answers.SignUpEvent.
package com.crashlytics.android.answers;

public class SignUpEvent extends AnswersEvent<SignUpEvent> {
    /**
     * Fabric's SignUpEvent also has putSuccess, absent here.
     */
    public SignUpEvent putMethod(String method) {
        attributes.put("method", method);
        return this;
    }

    @Override
    String eventName() {
        return "signUp";
    }
}
