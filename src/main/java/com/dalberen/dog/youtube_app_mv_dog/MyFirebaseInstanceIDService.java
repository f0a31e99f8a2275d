/*
 * On each token refresh, logs the new token and subscribes to the topic "lang_" plus lang. It
 * stays "lang_0" unless set_lang was called on this same instance first.
 */
package com.dalberen.dog.youtube_app_mv_dog;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;

// ユーザ設定言語をファイアーベースに送信
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    // オプションの言語（"0": 日本語, "1": English）
    String lang = "0";

    public void set_lang(String lang) {
        this.lang = lang;
    }

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token: " + refreshedToken);

        // 言語をトピックとして購読
        FirebaseMessaging.getInstance().subscribeToTopic("lang_" + lang);
    }
}
