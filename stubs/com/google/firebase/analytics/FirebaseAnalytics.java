// Stand-in for Firebase Analytics (an outside service, not rebuilt): getInstance hands out one
// instance that records nothing.
package com.google.firebase.analytics;

import android.content.Context;

public class FirebaseAnalytics {

    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    /**
     * The context is ignored here; the library uses it to set up.
     */
    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }
}
