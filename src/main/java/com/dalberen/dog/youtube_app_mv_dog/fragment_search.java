/*
 * Shows a web page in a WebView, with a spinner while it loads and a fallback page when loading
 * fails or takes too long. onCreateView reads the category id and URL from the arguments, loads
 * the URL and installs a client that hands every clicked link to MainActivity.chg_disp_fragment.
 * onResume starts a TimeOutThread; if onPageFinished has not set the shared volatile loaded flag
 * within 15 seconds, the thread posts to a main-thread Handler that stops loading and calls
 * showTimeOut. The page is added to MainActivity's history unless a stored back-key flag marks a
 * back or forward move.
 */
package com.dalberen.dog.youtube_app_mv_dog;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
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

public class fragment_search extends Fragment {
    WebView webView;
    View rootView;
    String get_url = "";
    String get_pkg = "";
    String get_app = "";
    String video_id = "";
    String fvr_video_id = "";
    String hst_video_id = "";
    String push_videoid = "";
    String get_ctgid = "";
    String fav_his_pg_flg = "";
    int opt_flg = 0;
    int starting_flg = 0;
    int back_key_flg = 0;
    int disp_activ_flg = 0;
    int fvr_video_id_set_flg = 0;
    String[] add_history_ary = new String[3];
    String[] rt_ary = new String[4];
    String[][] get_favorite_csv_ary = new String[define.FAVORITE_CSV_ARY_CNT][6];
    String[][] get_history_csv_ary = new String[define.HISTORY_CSV_ARY_CNT][6];

    /**
     * Written by onPageFinished on the UI thread and by TimeOutThread, and read in that thread's
     * loop, hence volatile; once true the loop ends. Nothing here sets it back to false, so a
     * thread started by a later onResume ends at once.
     */
    private volatile Boolean loaded = false;
    private Time startTime = new Time();
    private Time currentTime = new Time();
    private Handler mHandler = null;
    private TimeOutThread timeOutThread = null;
    private ProgressDialog dialog = null;

    /**
     * showTimeOut acts only while this is 1, and this class never changes it.
     */
    int mTimeoutFlag = 1;
    int mTimeout_dialog_flg = 0;

    common common = new common();
    common_item common_item = new common_item();

    /**
     * Polls without sleeping: each pass refreshes currentTime, and once more than 15000 ms
     * separate it from startTime (say 0 and 15001) it sends message 1 to mHandler, so the WebView
     * is touched only on the main thread, then sets loaded to end the loop.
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
        // 0 while shown and -1 while hidden; this gates the spinner and the history entry.
        if (isVisibleToUser) {
            disp_activ_flg = 0;
        } else {
            disp_activ_flg = -1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search,container,false);

        // Default category when there are no arguments; with arguments, getString gives null for a
        // missing key.
        get_ctgid = "0";
        if(getArguments() != null){
            Bundle args = getArguments();
            back_key_flg = args.getInt("back_key_flg");
            get_ctgid = args.getString("ctgid");
            get_url = args.getString("get_url");
        }

        webView = (WebView) rootView.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(get_url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                opt_flg = 0;
                String[] url_ary = new String[10];
                url_ary[0] = url;
                rt_ary = common.chk_intent(getContext(),url_ary, opt_flg);
                get_url = rt_ary[0];
                get_pkg = rt_ary[1];
                get_app = rt_ary[2];
                video_id = rt_ary[3];

                // URLクリック時にWeb内遷移
                ((MainActivity) view.getContext()).chg_disp_fragment(url,get_ctgid);
                return true;

            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // A spinner is made only while visible and only if none is showing, so repeated
                // onPageStarted calls from redirects do not stack dialogs.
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
                // Set even when hidden, so any finished page ends the timeout thread.
                loaded = true;
            }
            // Any load error goes straight to the timeout page, without waiting for the 15 s
            // check.
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                showTimeOut();

            }
        });

        set_sns_btn();

        // 戻る・進むボタン時は履歴追加を行わない
        back_key_flg = Integer.parseInt(common_item.get_back_key_flg(getContext()));
        // Records the page only for a fresh visit while visible; otherwise the stored flag is
        // reset to "0" so the next view made records again.
        if(back_key_flg == 0 && disp_activ_flg == 0){
            ((MainActivity) getContext()).call_add_pg_history(get_url,"0","top_fragment");
        }else{
            back_key_flg = 0;
            common_item.set_back_key_flg(getContext(),String.valueOf(back_key_flg));
        }

        return rootView;
    }

    /**
     * Swaps in a client whose only job is to send links clicked on the timeout page to
     * MainActivity.set_timeout_lint; it has no onPageFinished, so it never touches loaded.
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
        // A Handler made with no Looper binds to the thread calling onResume, the main thread.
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
     * Needs rootView, so it must run after inflation; it always returns true.
     */
    public Boolean set_sns_btn(){
        // close click
        rootView.findViewById(R.id.sns_close).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LinearLayout set_sns_btn_Layout = (LinearLayout)rootView.findViewById(R.id.set_sns_btn_Layout);
                // INVISIBLE hides the bar but keeps its space in the layout.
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
