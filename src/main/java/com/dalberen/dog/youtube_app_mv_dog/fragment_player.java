/*
 * Plays one video on its page. The video id and title come from the query of the "get_url"
 * argument. A child YouTubePlayerFragment loads the video and stores each fullscreen change
 * through common_item. The page sets up the favorite buttons, adds the video to the watch history,
 * and records the page in the page history only for normal navigation. setUserVisibleHint supplies
 * disp_activ_flg; back_key_flg comes from common_item's stored flag, which this page resets after
 * skipping a record.
 */
package com.dalberen.dog.youtube_app_mv_dog;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * player.html?video_id=ID&title=... の動画を YouTube Player で再生するフラグメント
 */
public class fragment_player extends Fragment {

    View rootView;

    String get_url = "";
    String get_ctgid = "";
    String video_id = "";
    String title = "";

    /**
     * 0 means a normal visit; any other stored value makes this page skip the page history once.
     */
    int back_key_flg = 0;
    /**
     * 0 while the pager marks this page visible, -1 while hidden.
     */
    int disp_activ_flg = 0;

    common common = new common();
    common_item common_item = new common_item();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A page built while hidden keeps -1, so building it adds no page history entry.
        if (isVisibleToUser) {
            disp_activ_flg = 0;
        } else {
            disp_activ_flg = -1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_player, container, false);

        // [START] Fragmentの渡り値受け取り
        if (getArguments() != null) {
            Bundle args = getArguments();
            get_ctgid = args.getString("ctgid");
            get_url = args.getString("get_url");
        }
        // [END]

        // 動画IDとタイトルをURLから取得
        Uri uri = Uri.parse(get_url);
        // Query values come back decoded; a missing title becomes "" so the history row never
        // holds null there.
        video_id = uri.getQueryParameter("video_id");
        title = uri.getQueryParameter("title");
        if (title == null) {
            title = "";
        }

        // [START] YouTube Player
        YouTubePlayerFragment youTubePlayerFragment = YouTubePlayerFragment.newInstance();
        getChildFragmentManager().beginTransaction().replace(R.id.youtube_layout, youTubePlayerFragment).commit();
        // On success MainActivity receives the player, which it can use later, e.g. when the back
        // key is pressed.
        youTubePlayerFragment.initialize(define.YOUTUBE_API_KEY, new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                ((MainActivity) getContext()).set_YouTubePlayer(player);

                // 全画面フラグを保存（MainActivity.onBackPressed で使用）
                player.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
                    @Override
                    public void onFullscreen(boolean isFullscreen) {
                        if (isFullscreen) {
                            common_item.set_fullscreen_flg(getContext(), "1");
                        } else {
                            common_item.set_fullscreen_flg(getContext(), "0");
                        }
                    }
                });
                // A restored player already holds its video and position, so loading again would
                // restart it.
                if (!wasRestored) {
                    player.loadVideo(video_id);
                }
            }
        });
        // [END]

        // [追][除]ボタン
        ((MainActivity) getContext()).set_favorite_btn(rootView, get_url, video_id);

        // 視聴履歴に追加
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        // History row: page URL, video id, title, thumbnail image URL built from the video id, and
        // time watched; common.add_history_list keeps only player pages with a non-empty title.
        String[] url_param = new String[5];
        url_param[0] = get_url;
        url_param[1] = video_id;
        url_param[2] = title;
        url_param[3] = "http://i.ytimg.com/vi/" + video_id + "/maxresdefault.jpg";
        // 24-hour local time with seconds.
        url_param[4] = dateFormat.format(new Date(System.currentTimeMillis()));
        common.add_history_list(getContext(), url_param, 0);

        // 通常表示の場合のみページ履歴に追加
        back_key_flg = Integer.parseInt(common_item.get_back_key_flg(getContext()));
        // Both 0 only for a visible page reached by normal navigation; a back-key rebuild would
        // otherwise record the page again.
        if (back_key_flg == 0 && disp_activ_flg == 0) {
            ((MainActivity) getContext()).call_add_pg_history(get_url, "0", "player_fragment");
        } else {
            back_key_flg = 0;
            // Writing "0" consumes the back-key flag, so the next normal page is recorded again.
            common_item.set_back_key_flg(getContext(), String.valueOf(back_key_flg));
        }

        return rootView;
    }
}
