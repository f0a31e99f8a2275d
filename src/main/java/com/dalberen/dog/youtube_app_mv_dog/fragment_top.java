/*
 * Builds a start-page URL from the saved favourites and history and shows it in a WebView, with a
 * spinner and a timeout fallback. onCreateView reads options and arguments, opens the option
 * dialog if no options are saved, then packs up to ten favourite rows and up to ten history rows
 * into query parameters before loading the result. Clicked links go through chk_intent and the
 * rewritten URL is handed to MainActivity.chg_disp_fragment. onResume starts a TimeOutThread that,
 * if onPageFinished has not set the shared volatile loaded flag within 15 seconds, posts to a
 * main-thread Handler that stops loading and shows a bundled timeout page.
 */
package com.dalberen.dog.youtube_app_mv_dog;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.google.firebase.analytics.FirebaseAnalytics;

public class fragment_top extends Fragment {
    Context context;
    WebView webView;
    View rootView;
    int opt_flg = 0;
    int pg_position;
    int starting_flg = 0;
    int back_key_flg = 0;
    int fvr_video_id_set_flg = 0;
    int disp_activ_flg = 0;
    int call_TimeoutDialogFragment_flg = 0;
    String get_url = "";
    String get_pkg = "";
    String get_app = "";
    String video_id = "";
    String fvr_video_id = "";
    String hst_video_id = "";
    String push_videoid = "";
    String get_ctgid = "";
    String[] option_ary = new String[3];
    String[] rt_ary = new String[4];
    String[][] get_favorite_csv_ary = new String[define.FAVORITE_CSV_ARY_CNT][6];
    String[][] get_history_csv_ary = new String[define.HISTORY_CSV_ARY_CNT][6];

    private AsyncTask<Void, Void, Void> registerTask;

    /**
     * Shared by the UI thread (onPageFinished) and TimeOutThread, hence volatile; nothing here
     * resets it to false, so only the first resume is timed.
     */
    private volatile Boolean loaded = false;
    private Time startTime = new Time();
    private Time currentTime = new Time();
    private Handler mHandler = null;
    private TimeOutThread timeOutThread = null;
    private WebView browser = null;
    private ProgressDialog dialog = null;

    /**
     * showTimeOut acts only while this is 1; this class never changes it.
     */
    int mTimeoutFlag = 1;
    int mTimeout_dialog_flg = 0;

    private String registrationId = "";
    common common = new common();
    common_item common_item = new common_item();
    set_option set_option = new set_option();

    /**
     * Busy-polls the clock; once currentTime is more than 15000 ms past startTime it sends message
     * 1 so the stop and fallback run on the main thread, and sets loaded to end the loop.
     */
    public class TimeOutThread extends Thread {
        @Override
        public void run() {
            while(!loaded) {
                if(currentTime.toMillis(true) - startTime.toMillis(true) > 15000) {
                    mHandler.sendMessage(Message.obtain(mHandler, 1));
                    loaded = true;
                }
                if(loaded) {
                    timeOutThread = null;
                }
                currentTime.setToNow();
            }
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // disp_activ_flg is 0 while shown and -1 while hidden; it gates the spinner and the
        // history entry.
        if (isVisibleToUser) {
            disp_activ_flg = 0;
        } else {
            disp_activ_flg = -1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_top,container,false);

        option_ary = set_option.get_option(getContext());

        // Only makes sure the analytics instance exists; the returned object is not kept.
        FirebaseAnalytics.getInstance(getContext());

        // The stored position is a string; a non-numeric value would make parseInt throw
        // NumberFormatException.
        pg_position = Integer.parseInt(common_item.get_pg_position(getContext()));

        // [START] Fragmentの渡り値受け取り
        if(getArguments() != null) {
            Bundle args = getArguments();
            get_ctgid = args.getString("ctgid");
            get_url = args.getString("get_url");
            push_videoid = args.getString("push_videoid");
            back_key_flg = args.getInt("back_key_flg");
        }

        // [END]

        // [START] get option data for file
        set_option set_option = new set_option();
        // A negative result means no saved options, so the user is asked to set them.
        int umu_option = set_option.umu_option(getContext());
        if (umu_option < 0 ) {
            ((MainActivity) getContext()).call_OptionDialogFragment();
        }
        // [END]

        // [START] get favorite data for file
        set_favorite set_favorite = new set_favorite();
        get_favorite_csv_ary = set_favorite.get_favorite_csv(getContext());
        // A view made again on this instance starts both lists anew.
        fvr_video_id = "";
        // Each entry is the URL-encoded column 3 and the video id in column 5 joined by "$$$$$",
        // with ":::" between entries; e.g. rows (u1,v1),(u2,v2) give
        // enc(u1)$$$$$v1:::enc(u2)$$$$$v2.
        for(int i = 0; i < get_favorite_csv_ary.length; i++) {
            String f_regdt = get_favorite_csv_ary[i][0];
            String f_status = get_favorite_csv_ary[i][1];
            String f_rate = get_favorite_csv_ary[i][2];
            String f_user_id = get_favorite_csv_ary[i][3];
            String f_title = get_favorite_csv_ary[i][4];
            String f_video_id = get_favorite_csv_ary[i][5];
            if(f_video_id != null) {
                if (i != 0) {
                    fvr_video_id = fvr_video_id + ":::";
                }
                String tmp_urlenc = common.urlencoder(f_user_id);
                fvr_video_id = fvr_video_id + tmp_urlenc + "$$$$$" + f_video_id;
            }else{
                // The first row with no video id ends the list; setting i to the length stops the
                // loop.
                i = get_favorite_csv_ary.length;
            }
            // [START] お気に動画は、KEY、URLと動画IDの組み合わせで10件まで取得可能とする
            if(i >= 9){
                i = get_favorite_csv_ary.length;
            }
            // [END]
        }
        // [END] get favorite data for file

        // [START] get history data for file
        get_history_csv_ary = common.get_history_list_csv(getContext());
        hst_video_id = "";
        // Entries are the URL-encoded thumbnail column and the date-time column joined by "$$$$$",
        // separated by ":::"; a row whose two columns are both null or both empty ends the list.
        for(int i = 0; i < get_history_csv_ary.length; i++) {
            String h_url = get_history_csv_ary[i][0];
            String h_video_id = get_history_csv_ary[i][1];
            String h_title = get_history_csv_ary[i][2];
            String h_thumbnail = get_history_csv_ary[i][3];
            String h_date_time = get_history_csv_ary[i][4];
            if(h_date_time == null && h_thumbnail == null) {
                i = get_history_csv_ary.length;
            }else if (h_date_time.length() == 0 && h_thumbnail.length() == 0) {
                i = get_history_csv_ary.length;
            }else{
                if (i != 0) {
                    hst_video_id = hst_video_id + ":::";
                }
                String tmp_urlenc = common.urlencoder(h_thumbnail);
                hst_video_id = hst_video_id + tmp_urlenc + "$$$$$" + h_date_time;
            }
            // [START] 履歴は、KEY、URLと動画IDの組み合わせで10件まで取得可能とする
            if(i >= 9){
                i = get_history_csv_ary.length;
            }
            // [END]
        }
        // [END] get history data for file

        fvr_video_id_set_flg = 0;
        // fvr_video_id was set to "" above, so this test always passes: fvideo is always added,
        // possibly empty, and the set flag is always 1.
        if(fvr_video_id != null){
            // An argument URL keeps its own path and gets the parameters appended; a null or empty
            // one falls back to the default index page.
            if(get_url != null && !get_url.equals("")){
                get_url = get_url + "&site=s&fvideo=" + fvr_video_id;
            }else {
                get_url = "http://site.example/index.html?site=s&fvideo=" + fvr_video_id;
            }
            fvr_video_id_set_flg = 1;
        }

        // [START] URL引数に取得
        if(hst_video_id != null){
            if(fvr_video_id_set_flg == 1){
                get_url = get_url + "&hvideo=" + hst_video_id;
            }else{
                if(get_url == null){
                    get_url = "http://site.example/index.html?site=s&hvideo=" + hst_video_id;
                }else{
                    get_url = get_url + "&site=s&hvideo=" + hst_video_id;
                }
            }
        }
        // Chooses "&" if the URL already has a query and "?" otherwise; a push_videoid null from a
        // Bundle without that key is appended as the text "null".
        if (get_url.indexOf("?") != -1){
            get_url = get_url + "&videoid=" + push_videoid;
        }else{
            get_url = get_url + "?videoid=" + push_videoid;
        }
        // [END] URL引数に取得

        webView = (WebView) rootView.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(get_url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                opt_flg = 0;
                // chk_intent takes an array; only the first slot is filled.
                String[] url_ary = new String[10];
                url_ary[0] = url;
                rt_ary = common.chk_intent(getContext(),url_ary, opt_flg);
                get_url = rt_ary[0];
                get_pkg = rt_ary[1];
                get_app = rt_ary[2];
                video_id = rt_ary[3];

                Bundle arg = new Bundle();

                arg.putString("ctgid", get_ctgid);
                arg.putString("get_url", get_url);
                arg.putInt("back_key_flg", 0);

                get_ctgid = "0";
                ((MainActivity) view.getContext()).chg_disp_fragment(get_url,get_ctgid);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // A spinner is shown only while visible and only if none is already showing, so
                // redirects do not stack dialogs.
                if (disp_activ_flg == 0) {
                    if (dialog == null || !dialog.isShowing()) {
                        dialog = new ProgressDialog(getContext());
                        dialog.setMessage(getString(R.string.progress_msg));
                        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        dialog.show();
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (disp_activ_flg == 0) {
                    if (dialog != null){
                        dialog.dismiss();
                        dialog = null;
                    }
                }

                // Set whether or not the fragment is visible, so any finished page ends the
                // timeout thread.
                loaded = true;
            }
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A load error shows the timeout page at once, without waiting for the 15 s check.
                showTimeOut();

            }
        });

        set_sns_btn();

        back_key_flg = Integer.parseInt(common_item.get_back_key_flg(getContext()));
        // Records history only for a fresh visit while visible; otherwise the stored flag is put
        // back to "0" so the next view made records again.
        if(back_key_flg == 0 && disp_activ_flg == 0) {
            ((MainActivity) getContext()).call_add_pg_history(get_url, "0","top_fragment");
        }else {
            back_key_flg = 0;
            common_item.set_back_key_flg(getContext(), String.valueOf(back_key_flg));
        }

        return rootView;
    }

    /**
     * Replaces the WebView's client, so after a timeout, links clicked on the bundled page go to
     * MainActivity.set_timeout_lint and onPageFinished no longer sets loaded.
     */
    private void showTimeOut() {
        if(mTimeoutFlag == 1) {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            webView.loadUrl("file:///android_asset/timeout.html");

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

        startTime.setToNow();
        currentTime.setToNow();
        // A Handler made with no Looper runs handleMessage on the thread calling onResume, the
        // main thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                webView.stopLoading();
                showTimeOut();
            }
        };
        timeOutThread = new TimeOutThread();
        timeOutThread.start();
    }

    /**
     * Sets only the in-memory field; onCreateView replaces it with the stored flag.
     */
    public void set_back_key_flg(int flg){
        this.back_key_flg = flg;
    }

    /**
     * Wires the close, search and share buttons; needs rootView, so call it after inflation.
     * Always returns true.
     */
    public Boolean set_sns_btn(){
        // close click
        rootView.findViewById(R.id.sns_close).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LinearLayout set_sns_btn_Layout = (LinearLayout)rootView.findViewById(R.id.set_sns_btn_Layout);
                set_sns_btn_Layout.setVisibility(View.INVISIBLE);
            }
        });
        // search click
        rootView.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((MainActivity) v.getContext()).call_SearchDialogFragment();
            }
        });
        // sns send click
        rootView.findViewById(R.id.sns_send).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((MainActivity) getContext()).sns_send();
            }
        });

        return true;
    }
}
