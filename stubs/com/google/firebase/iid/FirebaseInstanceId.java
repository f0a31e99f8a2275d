// Stand-in for Firebase's instance id (an outside service, not rebuilt): one random token for
// this install.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String mToken = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * Never null, unlike the library before a token exists.
     */
    public String getToken() {
        return mToken;
    }
}
