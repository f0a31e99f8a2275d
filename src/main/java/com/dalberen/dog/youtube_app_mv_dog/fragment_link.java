/*
 * Loads the link page by default: missing or empty "get_url" becomes SITE_URL plus
 * "/link.html?site=s" before fragment_ctg builds the view.
 */
package com.dalberen.dog.youtube_app_mv_dog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * リンクページ（タブ4・5 と topタブの link.html）。
 * WebView・リンク処理・タイムアウト・履歴追加は fragment_ctg と同じで、既定のURLだけが異なる。
 */
public class fragment_link extends fragment_ctg {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle bundle = (getArguments() != null) ? getArguments() : new Bundle();

        String url = bundle.getString("get_url");
        if (url == null || url.equals("")) {
            bundle.putString("get_url", define.SITE_URL + "/link.html?site=s");
        }
        // Set before calling super so fragment_ctg reads the default URL from the arguments.
        setArguments(bundle);

        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
