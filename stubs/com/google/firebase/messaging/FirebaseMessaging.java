// Stand-in for Firebase Cloud Messaging (an outside push service, not rebuilt): it keeps the
// topics it was handed so a run can read them.
package com.google.firebase.messaging;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final Set<String> mTopics = new CopyOnWriteArraySet<>();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
        // No name check here; the library rejects invalid topic names.
        mTopics.add(topic);
    }

    public Set<String> getTopics() {
        return mTopics;
    }
}
