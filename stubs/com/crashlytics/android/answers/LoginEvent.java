// Stand-in for Fabric's com.crashlytics.android.answers.LoginEvent.
package com.crashlytics.android.answers;

public class LoginEvent extends AnswersEvent<LoginEvent> {
    /**
     * Fabric's LoginEvent also has putMethod, absent here.
     */
    public LoginEvent putSuccess(boolean success) {
        attributes.put("success", success);
        return this;
    }

    @Override
    String eventName() {
        return "login";
    }
}
