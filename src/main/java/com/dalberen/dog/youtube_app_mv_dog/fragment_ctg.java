/*
 * Shows a category web page in a WebView, loading the "get_url" argument or a default category
 * page on SITE_URL. Link taps are intercepted, passed through common.chk_intent, and opened by
 * MainActivity.chg_disp_fragment after the stored page position is set to "0". A spinner dialog
 * covers loading while the fragment is visible. A thread started in onResume switches to the
 * bundled timeout page after 15 seconds without onPageFinished, and a load error switches at once.
 * On creation the page is added to MainActivity's page history, unless the stored back key flag is
 * set, in which case the flag is reset instead.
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

/**
 * A simple {@link Fragment} subclass.
 *
 */
public class fragment_ctg extends Fragment {
    View rootView;

    WebView webView;

    String get_url = "";
    String get_pkg = "";
    String get_app = "";
    String video_id = "";//for common.java
    String get_ctgid = "";

    int opt_flg = 0;
    int starting_flg = 0;

    int back_key_flg = 0;
    /**
     * 0 while visible, -1 otherwise. It gates both the progress dialog and the history entry made
     * in onCreateView.
     */
    int disp_activ_flg = 0;

    /* 接続タイムアウト処理関連 */
    private volatile Boolean loaded = false;	// ロード完了フラグ
    /**
     * loaded, declared just above, is volatile so the polling thread sees writes made on the UI
     * thread. startTime and currentTime bound the 15-second window.
     */
    private Time startTime = new Time();	// 開始時刻
    private Time currentTime = new Time();	// 現在時刻
    private Handler mHandler = null;
    private TimeOutThread timeOutThread = null;

    private WebView browser = null;
    private ProgressDialog dialog = null;

    int mTimeoutFlag = 1;
    int mTimeout_dialog_flg = 0;

    String[] rt_ary = new String[4];
    String[] add_history_ary = new String[3];

    common common = new common();
    common_item common_item = new common_item();

    /* インナークラス */
    public class TimeOutThread extends Thread{
        @Override
        public void run() {
            // Spins while refreshing currentTime each pass. At more than 15000 ms after startTime
            // it posts message 1 and sets loaded, which ends the loop.
            while(loaded==false) { //読み取りが終わるとフラグが変わる
                if((currentTime.toMillis(true)-startTime.toMillis(true)) > 15000) {	// 15秒以上の場合の処理
                    // The handler runs stopLoading and showTimeOut on the thread that created it
                    // in onResume.
                    mHandler.sendMessage(Message.obtain(mHandler,1));
                    loaded = true;
                }
                if(loaded == true) timeOutThread = null;//読み込みが完了してたらインスタンスはnullでＯＫ
                currentTime.setToNow();

            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if(isVisibleToUser) {

            this.disp_activ_flg = 0;

        } else {

            this.disp_activ_flg = -1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment

        rootView = inflater.inflate(R.layout.fragment_ctg, container, false);

        if (getArguments() != null) {

            Bundle bundle = getArguments();

            this.back_key_flg = bundle.getInt("back_key_flg");
            this.get_ctgid = bundle.getString("ctgid");
            this.get_url = bundle.getString("get_url");

        }

        // Without a "get_url" argument the default page opens ctgid 1.
        if(this.get_url == null || this.get_url.equals("")) {

            this.get_url = define.SITE_URL + "/ctg.html?ctgid=1&site=s";

        }

        webView = (WebView)rootView.findViewById(R.id.webView);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(get_url);

        webView.setWebViewClient(new WebViewClient() {

            // Returning true keeps navigation out of the WebView. The link is opened as a new
            // display through MainActivity, along with the ctgid from the arguments, after the
            // stored page position is reset to "0".
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                opt_flg = 0;
                String[] chk_ary = new String[10];
                chk_ary[0] = url;
                rt_ary = common.chk_intent(getContext(), chk_ary, opt_flg);

                get_url = rt_ary[0];
                get_pkg = rt_ary[1];
                get_app = rt_ary[2];
                video_id = rt_ary[3];

                // topタブに表示する
                common_item.set_pg_position(getContext(), "0");
                ((MainActivity) view.getContext()).chg_disp_fragment(get_url, get_ctgid);

                return true;
            }

            @Override
            public void onPageStarted( WebView view , String url , Bitmap favicon ){

                if(disp_activ_flg == 0) {
                    // A dialog is created only when none is showing, so repeated onPageStarted
                    // calls, as on redirects, don't stack dialogs.
                    if (dialog == null || !dialog.isShowing()) {
                        // プログレスダイアログの設定：ダイアログ生成
                        dialog = new ProgressDialog(getContext());
                        // プログレスダイアログのメッセージを設定
                        dialog.setMessage(getString(R.string.progress_msg));
                        // プログレスダイアログの効果を設定（円スタイル）
                        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        // プログレスダイアログの表示
                        dialog.show();
                    }
                }
            }

            @Override
            public void onPageFinished( WebView view , String url ){

                if(disp_activ_flg == 0) {
                    // プログレスダイアログの非表示
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                }
                // Set regardless of visibility, so the timeout thread stops after the first
                // finished page.
                loaded = true;
            }

            @Override
            public void onReceivedError( WebView view , int errorCode , String description , String failingUrl ) {
                showTimeOut();
            }
        });

        set_sns_btn();

        // The stored flag reads "0" when it has never been set, which parses to 0. A non-numeric
        // stored value makes parseInt throw.
        this.back_key_flg = Integer.parseInt(common_item.get_back_key_flg(getContext()));

        // A normal open of a visible fragment records get_url in the page history with "0" and
        // "ctg_fragment". When the flag is set, or the fragment is hidden, nothing is recorded and
        // the stored flag is written back as "0", so the next open records again.
        if(this.back_key_flg == 0 && this.disp_activ_flg == 0) {
            ((MainActivity) getContext()).call_add_pg_history(this.get_url, "0", "ctg_fragment");

        } else {
            this.back_key_flg = 0;

            common_item.set_back_key_flg(getContext(), String.valueOf(this.back_key_flg));
        }

        return rootView;
    }

    private void showTimeOut() {
        if(mTimeoutFlag == 1) {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }

            // Switching to the timeout page and replacing the client routes its links to
            // MainActivity.set_timeout_lint, and the original client's onPageFinished no longer
            // runs. mTimeoutFlag stays 1 in this class, and the -1 in mTimeout_dialog_flg marks
            // this state.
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
        /* 接続タイムアウト処理関連 */
        //現在時刻取得
        startTime.setToNow();
        // Each resume restarts the 15-second window and starts a new TimeOutThread. loaded is
        // never reset to false, so once a page has finished, the new thread ends at once.
        currentTime.setToNow();
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // UIスレッドの処理
                // WebView停止
                webView.stopLoading();
                // タイムアウトの表示
                showTimeOut();

            }
        };
        timeOutThread = new TimeOutThread();
        timeOutThread.start();

    }

    /**
     * Each button either calls into MainActivity or hides the button row. The returned value is
     * always true.
     */
    public Boolean set_sns_btn() {

        //閉じるボタン
        rootView.findViewById(R.id.sns_close).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LinearLayout set_sns_btn_Layout = (LinearLayout) rootView.findViewById(R.id.set_sns_btn_Layout);
                set_sns_btn_Layout.setVisibility(View.INVISIBLE);
            }
        });

        //検索
        rootView.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                ((MainActivity) v.getContext()).call_SearchDialogFragment();

            }
        });

        //SNSへふる
        rootView.findViewById(R.id.sns_send).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((MainActivity) getContext()).sns_send();
            }
        });

        return true;
    }
}
