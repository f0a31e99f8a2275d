/*
 * Shows either the favourites list or the viewing history in a WebView, picking one by a page flag
 * that common_item stores and the two tab buttons rewrite. onCreateView joins the matching CSV
 * rows into one query string and loads a remote page with it. Every link clicked there goes to
 * MainActivity instead of being followed by the WebView. While the fragment is visible a progress
 * dialog covers each load. A TimeOutThread started in onResume posts to a main-thread Handler
 * after 15 seconds, so showTimeOut can swap in a local timeout page; the volatile loaded flag is
 * the state that thread shares with the page callbacks.
 */
package com.dalberen.dog.youtube_app_mv_dog;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * お気に入り/閲覧履歴 表示用のフラグメント
 */

public class fragment_favorite extends Fragment {

    /**
     * Bound in onCreateView; the timeout Handler and showTimeOut also use it, so they expect the
     * view to exist.
     */
    WebView webView;
    View rootView;
    Context context;

    /** MainActivity からの get URL */
    String get_url = "";

    /** パッケージ名 */
    String get_pkg = "";

    /** アプリ名 */
    String get_app = "";

    /** vido iD */
    String video_id = "";

    /** favorite video ID  */
    String fvr_video_id = "";

    /** History video ID  */
    String hst_video_id = "";

    /** push video ID */
    String push_videoid = "";

    /** カテゴリー ID */
    String get_ctgid = "";

    /** お気に入り/ヒストリー ページフラグ 1: お気に入り  0: 閲覧履歴 */
    String fav_his_pg_flg = "";

    /** option flg */
    int opt_flg = 0;

    /** 初回フラグ */
    int starting_flg = 0;

    int back_key_flg = 0;

    int fvr_video_id_set_flg = 0;

    /** 表示中フラグ 0: 表示中  -1: 非表示 */
    int disp_activ_flg = 0;

    /** call_TimeoutDialogFragment_flg フラグ */
    int call_TimeoutDialogFragment_flg = 0;

    /** ヒストリーテーブル追加用の配列データ */
    String[] add_history_ary = new String[3];

    /** return用の配列データ */
    String[] rt_ary = new String[4];

    /** お気に入りテーブルデータを取得 */
    String[][] get_favorite_csv_ary = new String[define.FAVORITE_CSV_ARY_CNT][6];

    /** ヒストリーテーブルデータを取得 ヒストリはお気に入りテーブルデータの配列項目数とあわせる*/
    String[][] get_history_csv_ary = new String[define.HISTORY_CSV_ARY_CNT][6];

    /** common class のコールクラス */
    common common = new common();

    /** common class のコールクラス */
    common_item common_item = new common_item();

    ///--------------------------
    /// WebViewページ処理のために
    ///--------------------------
    private volatile Boolean loaded = false;
    /**
     * Reset in onResume and compared by TimeOutThread; currentTime is then advanced by that
     * thread, not by the main thread.
     */
    private Time startTime = new Time();
    private Time currentTime = new Time();
    /**
     * Built in onResume on the main thread, so its messages run there, where WebView calls are
     * allowed.
     */
    private Handler mHandler = null;
    private TimeOutThread timeOutThread = null;
    private WebView browser = null;
    /**
     * At most one dialog is kept; null means none was made or it has been dismissed.
     */
    private ProgressDialog dialog = null;
    /**
     * showTimeOut acts only while this is 1; nothing in this file changes it.
     */
    int mTimeoutFlag = 1;
    /**
     * Set to -1 once the timeout page has been loaded.
     */
    int mTimeout_dialog_flg = 0;



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser){
        super.setUserVisibleHint(isVisibleToUser);
        // disp_activ_flg gates the progress dialog, so a fragment not shown to the user opens or
        // closes no dialog.
        if(isVisibleToUser){
            disp_activ_flg = 0;
        }else{
            disp_activ_flg = -1;
        }
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public  View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment

        rootView = inflater.inflate(R.layout.fragment_favorite, container, false);

        // Category id used when no arguments arrive; with arguments, a missing "ctgid" key makes
        // getString return null and replaces this.
        get_ctgid = "0";

        //-------------------------------
        //  MainActivity からきた情報を取得
        //-------------------------------
        if (getArguments() != null) {
            final Bundle args = getArguments();

            // Bundle getters give 0 or null for keys the caller did not put.
            back_key_flg = args.getInt("back_key_flg");
            get_ctgid = args.getString("ctgid");
            get_url = args.getString("get_url");
        }


        final TextView favoriteBtn = (TextView) rootView.findViewById(R.id.favorit_btn);
        final TextView historyBtn= (TextView) rootView.findViewById(R.id.history_btn);

        // The tabs only store the page flag and ask MainActivity to show the page again; the view
        // built next reads that flag to choose the list.
        favoriteBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                /** フラグセット　お気に入りページ */
                common_item.set_fav_his_pg_flg(getContext(), "1");
                /** 遷移処理 */
                ((MainActivity) getContext()).chg_disp_fragment(get_url, get_ctgid);
            }
        });

        historyBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                /** フラグセット　閲覧ページ */
                common_item.set_fav_his_pg_flg(getContext(), "0");
                /** 遷移処理 */
                ((MainActivity) getContext()).chg_disp_fragment(get_url, get_ctgid);
            }
        });

        /** お気に入り/ヒストリー ページフラグを取得 */
        fav_his_pg_flg = common_item.get_fav_his_pg_flg(getContext());
        // A flag other than "1" or "0" skips both branches, so get_url stays as given in the
        // arguments, or "" without them.
        if(fav_his_pg_flg.equals("1")) {

            //-------------------------------
            // お気に入りデータを取得　CSV Fileから
            //-------------------------------
            get_favorite_csv_ary = new set_favorite().get_favorite_csv(getContext());
            // A view made again on this instance starts the list anew.
            this.fvr_video_id = "";
            // The loop ends at the first row with a null video id by jumping cnt to the array
            // length. Rows with user_id and video_id (u1, v1) and (u2, v2) give "u1$$$$$v1:::u2$$$$$v2".
            for (int cnt = 0; cnt < get_favorite_csv_ary.length; cnt++) {
                String f_regdt = get_favorite_csv_ary[cnt][0];
                String f_status = get_favorite_csv_ary[cnt][1];
                String f_rate = get_favorite_csv_ary[cnt][2];
                String f_user_id = get_favorite_csv_ary[cnt][3];
                String f_title = get_favorite_csv_ary[cnt][4];
                String f_video_id = get_favorite_csv_ary[cnt][5];

                if (f_video_id != null) {

                    // Row 0 gets no leading ":::", and the loop stops at the first null row, so
                    // the joined string never starts with a separator.
                    if (cnt != 0) {
                        this.fvr_video_id = fvr_video_id + ":::";
                    }

                    this.fvr_video_id = fvr_video_id + f_user_id + "$$$$$" + f_video_id;

                } else {
                    cnt = get_favorite_csv_ary.length;
                }
            }

            // With no favourites the loop adds nothing, and the URL ends in "?fvideo=" with an
            // empty value.
            get_url = "http://site.example/favorite.html";
            if (fvr_video_id != null) {
                get_url = get_url + "?fvideo=" + fvr_video_id;
            }
            Resources resources = getResources();
            int btn_wht_color = resources.getColor(R.color.colorWhite);
            int btn_bk_color = resources.getColor(R.color.app_mojisyoku);
            // The selected tab gets white text and the "on" drawable, the other tab the app text
            // colour and the "off" drawable; the history branch swaps these.
            favoriteBtn.setTextColor(btn_wht_color);
            historyBtn.setTextColor(btn_bk_color);
            favoriteBtn.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.favorite_text_rouded_on, null));
            historyBtn.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.favorite_text_rouded_off, null));

        }else if(fav_his_pg_flg.equals("0")){
            //-------------------------------
            // ヒストリーデータを取得　CSV Fileから
            //-------------------------------
            get_history_csv_ary = common.get_history_list_csv(getContext());
            this.hst_video_id = "";
            // History stops at the first row where thumbnail and date_time are both null or both
            // empty. Each entry is the thumbnail then the date_time.
            for (int cnt = 0; cnt < get_history_csv_ary.length; cnt++) {
                String h_url = get_history_csv_ary[cnt][0];
                String h_video_id = get_history_csv_ary[cnt][1];
                String h_title = get_history_csv_ary[cnt][2];
                String h_thumbnail = get_history_csv_ary[cnt][3];
                String h_date_time = get_history_csv_ary[cnt][4];

                if ((h_date_time == null) && (h_thumbnail == null)) {
                    cnt = get_history_csv_ary.length;
                } else if ((h_date_time.length() == 0) && (h_thumbnail.length() == 0)) {
                    cnt = get_history_csv_ary.length;
                }
                else {

                    if (cnt != 0) {
                        this.hst_video_id = hst_video_id + ":::";
                    }
                    // A thumbnail t1 dated d1 followed by t2 dated d2 gives
                    // "t1$$$$$d1:::t2$$$$$d2".
                    this.hst_video_id = hst_video_id + h_thumbnail + "$$$$$" + h_date_time;
                }
            }
            get_url = "http://site.example/history.html";
            // An empty history likewise gives "?hvideo=" with nothing after it.
            if(hst_video_id != null){get_url = get_url + "?hvideo=" +  hst_video_id;}
            Resources resources = getResources();
            int btn_wht_color = resources.getColor(R.color.colorWhite);
            int btn_bk_color = resources.getColor(R.color.app_mojisyoku);
            favoriteBtn.setTextColor(btn_bk_color);
            historyBtn.setTextColor(btn_wht_color);
            favoriteBtn.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.favorite_text_rouded_off, null));
            historyBtn.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.favorite_text_rouded_on, null));

        }



        //----------------------------------------------------
        ///   WebView set
        //----------------------------------------------------
        webView = (WebView)rootView.findViewById(R.id.webView);
        // JavaScript is enabled before loadUrl, so the page's scripts run on the very first load.
        webView.getSettings().setJavaScriptEnabled(true);
        // loadUrl comes before setWebViewClient below, yet the client still gets this load's
        // callbacks, because WebView loads asynchronously and posts them to this same thread
        // later.
        webView.loadUrl(get_url);

        ////////////--------------------
        /// リンククリック時の処理
        ////////////--------------------
        webView.setWebViewClient(new WebViewClient() {

            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                //------------ intent check -----------------------------------
                opt_flg = 0;
                String[] url_ary = new String[10];
                url_ary[0] = url;
                // chk_intent gets the URL in slot 0 of a ten-slot array, and its results fill
                // get_url, get_pkg, get_app and video_id; the raw url, not get_url, is what goes
                // to chg_disp_fragment.
                rt_ary = common.chk_intent(getContext(), url_ary, opt_flg);
                get_url = rt_ary[0];
                get_pkg = rt_ary[1];
                get_app = rt_ary[2];
                video_id = rt_ary[3];

                //------ pg_position  をクリアにする
                common_item.set_pg_position(getContext(), "0");

                ((MainActivity) view.getContext()).chg_disp_fragment(url, get_ctgid);
                // Returning true keeps the WebView on its current page; MainActivity decides what
                // to show for the link.
                return true;
            }


            /**
             * ページ読込開始時に進捗ダイアログを表示
             */
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon){
                // ダイアログを表示する
                if(disp_activ_flg == 0) {
                    // A dialog is made only when none is showing, so redirects that start several
                    // loads share one dialog.
                    if ((dialog == null) || (dialog.isShowing() == false)) {
                        dialog = new ProgressDialog(getContext());
                        dialog.setMessage(getString(R.string.progress_msg));
                        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        dialog.show();
                    }
                }
            }

            /**
             * ページ読込完了時に進捗ダイアログを閉じる
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                // ダイアログを閉じる
                if(disp_activ_flg == 0) {
                    if (dialog != null) {
                        dialog.dismiss();
                        // Clearing the reference lets the next onPageStarted build a new dialog.
                        dialog = null;
                    }
                }
                // Set even while hidden; this ends the TimeOutThread loop without a timeout.
                loaded = true;
            }

            /**
             * Time out mesage display
             */
            @Override
            public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
                /** Time out */
                showTimeOut();
            }

        });


        //----------------------------------------------------
        /// SNS ボタン設定
        //----------------------------------------------------
        set_sns_btn();

        return rootView;

    }

    /**
     * Reached from onReceivedError on any load error and from the Handler after 15 seconds; it
     * dismisses the dialog, loads the bundled timeout page and replaces the WebViewClient.
     */
    private void showTimeOut(){

        if(mTimeoutFlag == 1){
            if(dialog != null) {
                    dialog.dismiss();
                    dialog = null;
            }

            webView.loadUrl("file:///android_asset/timeout.html");
            // The new client overrides only shouldOverrideUrlLoading, so links on the timeout page
            // go to set_timeout_lint, and later loads neither show nor close the progress dialog
            // nor set loaded.
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    ((MainActivity) getContext()).set_timeout_lint(url);
                    return true;
                }

            });

            mTimeout_dialog_flg = -1;

        }


    }



    @Override
    public void onResume() {
        super.onResume();

        // Both times start equal, so the elapsed time counted by TimeOutThread begins at zero on
        // every resume.
        startTime.setToNow();
        currentTime.setToNow();

        /** ハンドラーセット：スレッド使用のためにはこれが必要 */
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // stopLoading halts the slow page before showTimeOut loads the timeout page in its
                // place.
                webView.stopLoading();

                showTimeOut();
            }
        };
        // A new thread starts on every resume; loaded is never set back to false in this file, so
        // once a page has finished or timed out, threads started later end at once.
        timeOutThread = new TimeOutThread();
        timeOutThread.start();

    }


    /**
     * ソーシャルボタン処理
     */
    public Boolean set_sns_btn() {

        /**
         * ソーシャルボタンクローズ
         */
        rootView.findViewById(R.id.sns_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LinearLayout set_sns_btnLayout = (LinearLayout) rootView.findViewById(R.id.set_sns_btn_Layout);
                // INVISIBLE hides the SNS bar but keeps its layout space; nothing in this file
                // shows it again.
                set_sns_btnLayout.setVisibility(View.INVISIBLE);
            }
        });

        /**
         * 検索ボタン処理
         */
        rootView.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                ((MainActivity) v.getContext()).call_SearchDialogFragment();
            }
        });


        /** SNS ボタン設定 */
        rootView.findViewById(R.id.sns_send).setOnClickListener(new View.OnClickListener() {
            // Uses the fragment's getContext(), so the fragment must be attached when the button
            // is clicked.
            public void onClick(View v) {
                ((MainActivity) getContext()).sns_send();
            }
        });

        // Always returns true.
        return true;
    }


    /** 15秒以内に読込が完了しない場合はタイムアウト表示 */
    public class TimeOutThread extends Thread {

        @Override
        public void run() {
            // Busy-waits without sleeping, re-reading the volatile loaded flag so a finished page
            // ends the loop.
            while(!loaded){

                // Fires only when more than 15000 ms have passed: with startTime at 1000 ms and
                // currentTime at 16001 ms the gap is 15001 and message 1 is sent, while a gap of
                // exactly 15000 sends nothing.
                if(currentTime.toMillis(true) - startTime.toMillis(true) > 15000){


                    mHandler.sendMessage(Message.obtain(mHandler, 1));
                    // Setting loaded here stops the loop after one message, so each thread posts
                    // showTimeOut at most once.
                    loaded = true;
                }
                if(loaded){
                    // Drops the fragment's reference to this thread once it is done; the loop ends
                    // at its next check.
                    timeOutThread = null;

                }
                currentTime.setToNow();
            }
        }
    }

}
