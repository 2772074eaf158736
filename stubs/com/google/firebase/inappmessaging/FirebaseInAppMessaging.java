// Stand-in for Firebase In-App Messaging (firebase-inappmessaging, not served): it has no campaigns
// to show, so it only keeps whether messages are held back.
package com.google.firebase.inappmessaging;

public class FirebaseInAppMessaging {
    private static final FirebaseInAppMessaging INSTANCE = new FirebaseInAppMessaging();
    private boolean messagesSuppressed;

    public static FirebaseInAppMessaging getInstance() {
        return INSTANCE;
    }

    public void setMessagesSuppressed(Boolean suppressed) {
        messagesSuppressed = suppressed;
    }

    public boolean areMessagesSuppressed() {
        return messagesSuppressed;
    }
}
