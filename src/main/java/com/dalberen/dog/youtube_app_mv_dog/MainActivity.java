/*
 * Hosts a five-tab ViewPager in which tab 0 shows a screen picked from the base of get_url and the
 * other tabs show fixed screens. onCreate applies the stored language option, copies CSV files,
 * reads launch extras, builds the pager and starts two background tasks. Tab changes append
 * records to a page history kept through common, and the back key reads one record to choose
 * back_key_fragment, which getItem returns instead of a new fragment. Because getItem reads
 * back_key_flg, back_key_fragment, get_url and the stored page position, those must be set before
 * a new SectionsPagerAdapter is attached.
 */
package com.dalberen.dog.youtube_app_mv_dog;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalberen.dog.youtube_app_mv_dog.adapter.MyTreeItemAdapter;
import com.google.android.youtube.player.YouTubePlayer;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public class MainActivity extends AppCompatActivity{

    /**
     * Set in onCreate and returned by getInstance; it holds the instance whose onCreate ran most
     * recently and is null before any onCreate.
     */
    private static MainActivity sInstance;

    private SectionsPagerAdapter mSectionsPagerAdapter;

    private CustomViewPager mViewPager;

    public FragmentManager manager;

    /**
     * One dialog instance of each kind is kept for the activity's life and reused by
     * call_RatingDialogFragment and call_LinkDialogFragment.
     */
    DialogFragment_Rating RatingDialogFragment = new DialogFragment_Rating();
    DialogFragment_Link LinkDialogFragment = new DialogFragment_Link();
    /**
     * The fragment most recently returned from getItem.
     */
    Fragment fragment;

    YouTubePlayer player;

    /**
     * opt_flg is passed to the common and common_item calls; the shown code only ever sets it to
     * 0.
     */
    int opt_flg         = 0;
    int starting_flg    = 0;
    /**
     * 1 after the back key was pressed; getItem resets it to 0 once it serves the stored page
     * position.
     */
    int back_key_flg    = 0;
    int fullscreen_flg  = 0;
    /**
     * Toggles between 0 and 1 in onBackPressed to alternate pause and play while in full screen.
     */
    int player_play_flg = 0;
    int file_umu_flg    = 0;
    int mv_ctg_url_umu_flg = 0;
    /**
     * Nonzero when this instance was launched as a refresh by the logo, the title or the Retry
     * button.
     */
    int app_refresh_flg = 0;
    int add_history_han_flg = 0;

    /**
     * Column counts that size the CSV arrays below.
     */
    int csv_column_cnt          = 15;
    int csv_ctg_url_column_cnt  = 7;
    int csv_class_url_column_cnt= 5;

    String get_url      = "";
    String push_videoid = "";
    String get_pkg      = "";
    String get_app      = "";
    String video_id     = "";
    String get_ctgid    = "";
    String pg_position  = "";
    String position_0_url = "";
    String position_0_fragment_nm = "";

    /**
     * Replaced in onCreate by set_option.get_option; index 0 is the language, where "0" selects
     * the Japanese URL file and locale and "1" the English ones.
     */
    String[] option_ary     = new String[3];
    /**
     * Reused buffer of url, position and fragment name handed to common.add_pg_history.
     */
    String[] add_history_ary= new String[3];
    /**
     * Filled from common.chk_intent; indices 0 to 3 are read as url, package, activity class name
     * and video id.
     */
    String[] rt_ary         = new String[4];

    String[][] ctg_mst_csv_ary     = new String[define.MV_CTG_MST_ARY_CNT][csv_column_cnt];
    String[][] ctg_mst_csv_ko_ary  = new String[define.MV_CTG_MST_ARY_CNT][csv_column_cnt];
    String[][] mv_ctg_url_csv_ary  = new String[define.MV_CTG_URL_ARY_CNT][csv_ctg_url_column_cnt];
    String[][] ctg_class_csv_ary   = new String[3000][csv_class_url_column_cnt];

    Fragment fragment_tmp;
    Fragment back_key_fragment;
    /**
     * Keeps the category-list fragment that getItem last created for tab 1.
     */
    Fragment ctg_list_fragment_now;

    common common  = new common();
    common_item common_item = new common_item();
    set_option set_option = new set_option();
    MyTreeItemAdapter ctg_list_Adapter;

    /**
     * Static access to the current activity, synchronized on the class.
     */
    public static synchronized MainActivity getInstance() {
        return sInstance;
    }

    /**
     * The steps run in order: options, locale, file copies, layout, then launch extras, so the
     * pager's first getItem already sees the resolved get_url and reset stored state.
     */
    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // オプション設定値を取得
        option_ary = set_option.get_option(getApplicationContext());

        // オプションの言語設定を適用
        setLocale(Integer.parseInt(option_ary[0]));

        // Android端末にファイルが存在するかを確認 なければ,asesetsフォルダのデータをコピー
        file_umu_flg = common.chk_cp_assete_file(getApplicationContext(), "mv_ctg_mst.csv", "mv_ctg_mst.csv");
        // For a language option other than "0" or "1", no URL file is copied and
        // mv_ctg_url_umu_flg stays 0.
        if (option_ary[0].equals("0")) {
            mv_ctg_url_umu_flg = common.chk_cp_assete_file(getApplicationContext(), "mv_ctg_url.csv", "mv_ctg_url.csv");
        } else if (option_ary[0].equals("1")) {
            mv_ctg_url_umu_flg = common.chk_cp_assete_file(getApplicationContext(), "mv_ctg_url_eng.csv", "mv_ctg_url_eng.csv");
        }

        setTitle("");   // タイトル非表示
        setContentView(R.layout.activity_main);

        // Published only after setContentView, so callers of getInstance get an activity whose
        // views exist.
        sInstance = this;

        // Tool barをアクションバーとして使用
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // ロゴをtopに戻して更新
        set_toplogo_btn();

        // Missing string extras come back as null and missing int extras as 0.
        Intent intent        = getIntent();
        get_url              = intent.getStringExtra("get_url");
        back_key_flg         = intent.getIntExtra("back_key_flg",0);
        get_ctgid            = intent.getStringExtra("ctgid");
        app_refresh_flg      = intent.getIntExtra("app_refresh_flg", 0);
        // A refresh launch stores the current starting and back-key flags and page position 0, so
        // getItem does not mistake the first build for a back-key return.
        if (app_refresh_flg != 0) {
            common_item.set_starting_flg(getApplicationContext(), String.valueOf(starting_flg));
            common_item.set_back_key_flg(getApplicationContext(), String.valueOf(back_key_flg));
            common_item.set_pg_position(getApplicationContext(), String.valueOf(0));
        }
        push_videoid    = intent.getStringExtra("videoid");

        if (fullscreen_flg != 0) {
            fullscreen_flg = 0;
            common_item.set_fullscreen_flg(getApplicationContext(), String.valueOf(fullscreen_flg));
        }
        // No get_url extra means a plain launch: the top page URL is used and the stored history
        // and common items are cleared; refresh launches always pass get_url and skip this.
        if (get_url == null) {
            get_url = "http://site.example/index.html?site=s";
            common.clear_pg_history(getApplicationContext(), opt_flg);        // 履歴ファイル削除
            common_item.clear_common_item(getApplicationContext(), opt_flg);  // 共通パラメータ削除
        }

        // Create the adapter that will return a fragment for each tab.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (CustomViewPager) findViewById(R.id.container);
        // getItem runs for the pages the pager creates, reading the fields set above.
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // onPageSelected stores the new position first, so the equality check in
        // call_add_pg_history passes and every selection adds a record; for example selecting tab
        // 2 stores "2" and adds ["", "2", "favorite_fragment"].
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // ポジションCHG時の処理
            String set_fragment_nm = "";

            @Override
            public void onPageSelected(int position) {

                // 共通パラメータをセット
                common_item.set_starting_flg(getApplicationContext(), String.valueOf(starting_flg));
                common_item.set_back_key_flg(getApplicationContext(), String.valueOf(back_key_flg));
                common_item.set_pg_position( getApplicationContext(), String.valueOf(position) );

                // フラグメント名をセットするためのif文
                if (position == 0) {        // top
                    // Tab 0 records the URL and name of whatever screen getItem last put there, so
                    // the back key can rebuild that screen.
                    call_add_pg_history(position_0_url, String.valueOf(position), position_0_fragment_nm);
                } else if (position == 1) {        // ctg
                    call_add_pg_history("", String.valueOf(position), "ctg_list_fragment");
                } else if (position == 2) {        // 保存blog
                    call_add_pg_history("", String.valueOf(position), "favorite_fragment");
                } else if (position == 3) {        // ご意見blog
                    call_add_pg_history("", String.valueOf(position), "fragment_community");
                } else if (position == 4) {        // blog_link
                    call_add_pg_history("", String.valueOf(position), "fragment_link");
                } else if (position == 5) {        // blog_link
                    call_add_pg_history("", String.valueOf(position), "fragment_link");
                } else {
                    call_add_pg_history("", String.valueOf(position), "XXX_");
                }
                common_item.set_pg_position( getApplicationContext(), String.valueOf(position) );
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Tab labels come from getPageTitle, so they follow the locale set earlier.
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);

        // 使用中の機種のAndroid_idを取得
        try {
            // Sends this device's ANDROID_ID as a query parameter through HttpGetTask; the catch
            // only covers URL construction.
            String android_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
            String url2 = "http://site.example/get_android_id.php?aid=" + android_id;
            new HttpGetTask().execute(new URL(url2));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        /*
         ****************************************************
          ユーザ設定言語をファイアーベースに送信
         ****************************************************
         */
        registerTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                MyFirebaseInstanceIDService ts = new MyFirebaseInstanceIDService();
                ts.set_lang(option_ary[0]);
                ts.onTokenRefresh();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                registerTask = null;
            }
        };
        registerTask.execute(null, null, null);
    }

    /**
     * Holds the language task while it runs and is null once it has finished.
     */
    private AsyncTask<Void, Void, Void> registerTask;

    @SuppressWarnings("unused")
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) { super(fm);}

        public Fragment get_fragment_position(CustomViewPager container, int position) {
            // instantiateItem returns the fragment the adapter already holds for the position, or
            // creates it through getItem.
            return (Fragment) instantiateItem(container, position);
        }

        @Override
        public int getItemPosition(Object item) {
            // POSITION_NONE makes the pager treat every existing page as removed whenever the data
            // set changes, so pages are rebuilt.
            return POSITION_NONE;
        }

        /**
         * A new fragment is built unless back_key_flg is set and the stored position equals the
         * requested one, in which case back_key_fragment is returned; for example, after the back
         * key stores "1" and sets the flag, getItem(1) returns back_key_fragment while getItem(0)
         * builds a new one.
         */
        @Override
        public Fragment getItem(int position) {
            // The stored position is parsed every time; a non-numeric value throws
            // NumberFormatException.
            int pg_position_tmp = Integer.parseInt(common_item.get_pg_position(getApplicationContext()));

            if      (position == 0) { // top

                if (back_key_flg == 0 || (pg_position_tmp != position)) {
                    opt_flg = 0;
                    String[] intent_ary = new String[10];
                    intent_ary[0] = get_url;
                    // chk_intent resolves get_url; its results replace get_url, get_pkg, get_app
                    // and video_id before the screen is chosen.
                    rt_ary = common.chk_intent(getApplicationContext(), intent_ary, opt_flg);
                    get_url  = rt_ary[0];
                    get_pkg  = rt_ary[1];
                    get_app  = rt_ary[2];
                    video_id = rt_ary[3];

                    String[] s_sub_ary = get_url.split("\\?", -1); // urlを分解
                    if ( (s_sub_ary[0].equals("http://site.example/index.html")) ||
                            (s_sub_ary[0].equals("http://site.example/")) ) {
                        Bundle data = new Bundle();
                        data.putString("ctgid", get_ctgid);
                        data.putString("get_url", get_url);
                        data.putString("push_videoid", push_videoid);
                        data.putInt("back_key_flg", back_key_flg);
                        fragment_tmp = new fragment_top();

                        fragment_tmp.setArguments(data);
                        // position_0_url and position_0_fragment_nm feed the history record that
                        // onPageSelected writes for tab 0.
                        position_0_url = get_url;
                        position_0_fragment_nm = "top_fragment";
                    } else if ( (s_sub_ary[0].equals("http://site.example/ctg.html")) ||
                            (s_sub_ary[0].equals("http://site.example/ctg_list.html")) ) {             // 分類
                        Bundle data = new Bundle();
                        data.putString("ctgid", get_ctgid);
                        data.putString("get_url", get_url);
                        data.putInt("back_key_flg", back_key_flg);
                        fragment_tmp = new fragment_ctg();
                        fragment_tmp.setArguments(data);
                        position_0_url = get_url;
                        position_0_fragment_nm = "ctg_fragment";
                    } else if (s_sub_ary[0].equals("http://site.example/player.html")) {        // player
                        Bundle data = new Bundle();
                        data.putString("ctgid", get_ctgid);
                        data.putString("get_url", get_url);
                        data.putInt("back_key_flg", back_key_flg);
                        fragment_tmp = new fragment_player();
                        fragment_tmp.setArguments(data);
                        position_0_url = get_url;
                        position_0_fragment_nm = "player_fragment";
                    } else if (s_sub_ary[0].equals("http://site.example/search.html")) {         // 検索
                        Bundle data = new Bundle();
                        data.putString("ctgid", get_ctgid);
                        data.putString("get_url", get_url);
                        data.putInt("back_key_flg", back_key_flg);
                        fragment_tmp = new fragment_search();
                        fragment_tmp.setArguments(data);
                        position_0_url = get_url;
                        position_0_fragment_nm = "fragment_search";
                    } else if (s_sub_ary[0].equals("http://site.example/link.html")) {
                        Bundle data = new Bundle();
                        data.putString("ctgid", get_ctgid);
                        data.putString("get_url", get_url);
                        data.putInt("back_key_flg", back_key_flg);
                        fragment_tmp = new fragment_link();
                        fragment_tmp.setArguments(data);
                        position_0_url = get_url;
                        position_0_fragment_nm = "player_link";
                    } else {
                        // An unrecognised base gets fragment_top without arguments and leaves
                        // position_0_url and position_0_fragment_nm unchanged.
                        fragment_tmp = new fragment_top();
                    }
                } else {
                    fragment_tmp = back_key_fragment;
                }

                fragment = fragment_tmp;
            } else if (position == 1) { // 分類一覧

                manager = getSupportFragmentManager();

                // 戻るキーで現在のページに戻る場合は保持中のフラグメントを使う
                if (back_key_flg == 0 || (pg_position_tmp != position)) {
                    fragment = new fragment_ctg_list();
                    // Only a new category list is stored here; the back-key reuse path leaves
                    // ctg_list_fragment_now as it was.
                    ctg_list_fragment_now = fragment;
                } else {
                    fragment = back_key_fragment;
                }

            } else if (position == 2) { // 保存blog
                Bundle data = new Bundle();
                data.putString("ctgid", get_ctgid);
                data.putString("get_url", get_url);
                data.putInt("back_key_flg", back_key_flg);
                // Tab 2 always gets a new fragment_favorite regardless of back_key_flg.
                fragment = new fragment_favorite();
            } else if (position == 3) { // みんなの生声Blog
                if (back_key_flg == 0 || (pg_position_tmp != position)) {
                    Bundle data = new Bundle();
                    data.putString("ctgid", get_ctgid);
                    data.putString("get_url", get_url);
                    data.putInt("back_key_flg", back_key_flg);
                    fragment = new fragment_community();
                } else {
                    fragment = back_key_fragment;
                }
            } else if (position == 4) { // リンク
                if (back_key_flg == 0 || (pg_position_tmp != position)) {
                    Bundle data = new Bundle();
                    data.putString("ctgid", get_ctgid);
                    data.putString("get_url", get_url);
                    data.putInt("back_key_flg", back_key_flg);
                    fragment = new fragment_link();
                } else {
                    fragment = back_key_fragment;
                }
            } else if (position == 5) { // リンク
                if (back_key_flg == 0 || (pg_position_tmp != position)) {
                    Bundle data = new Bundle();
                    data.putString("ctgid", get_ctgid);
                    data.putString("get_url", get_url);
                    data.putInt("back_key_flg", back_key_flg);
                    fragment = new fragment_link();
                } else {
                    fragment = back_key_fragment;
                }
            } else {
                fragment = new fragment_top();
            }
            // Once the stored position has been served, the flag is cleared so later getItem calls
            // for any tab build new fragments.
            if (pg_position_tmp == position) {
                back_key_flg = 0;
            }
            return fragment;
        }

        @Override
        public int getCount() {

            // Positions 0 to 4 are the only ones the pager asks for.
            return 5;
        }

        // タイトルセット
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:

                    // Titles are read from string resources, so they match the locale set in
                    // onCreate.
                    return getString(R.string.tab_title_01);
                case 1:
                    return getString(R.string.tab_title_02);

                case 2:
                    return getString(R.string.tab_title_03);
                case 3:
                    return getString(R.string.tab_title_04);
                case 4:
                    return getString(R.string.tab_title_05);
                case 5:
                    return getString(R.string.tab_title_06);
            }
            return null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Both menu entries open a dialog and consume the event; other items go to the
            // superclass.
            case R.id.menu_search:
                // 検索Dialogを呼び出す
                call_SearchDialogFragment();
                return true;

            case R.id.menu_option:
                // OPTION Dialogを呼び出す
                call_OptionDialogFragment();
                return true;

            // その他
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    /**
     * When the stored full-screen flag is 1, each call alternates pause and play on the player
     * passed to set_YouTubePlayer; it then pops the framework FragmentManager's back stack, which
     * differs from the support manager used by the pager and dialogs.
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onBackPressed() {

        // parseInt throws NumberFormatException if the stored flag is not numeric.
        fullscreen_flg = Integer.parseInt(common_item.get_fullscreen_flg(getApplicationContext()));
        if (fullscreen_flg == 1) {
            // PLAYER管理の設定
            if (player_play_flg == 0) {
                player.pause();
                player_play_flg = 1;
            } else if (player_play_flg == 1) {
                player.play();
                player_play_flg = 0;
            }
        }
        getFragmentManager().popBackStack();            // フラグメント削除
    }

    // 戻るボタンイベント
    // 戻るボタンONの場合、PCと同様の動作を行う。
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 全画面表示中の戻るボタンはPlayerの一時停止・再生のみ
        if (keyCode == KeyEvent.KEYCODE_BACK && common_item.get_fullscreen_flg(getApplicationContext()).equals("1")) {
            // In full screen the back key only toggles the player and is consumed, so no history
            // navigation takes place.
            onBackPressed();
            return true;
        }
        // One history record of url, position and fragment name is read; an empty url restores a
        // fixed tab, a non-empty one rebuilds tab 0 from that URL, and no record leaves the app.
        if (keyCode == KeyEvent.KEYCODE_BACK) {     // 戻るボタン
            // Only the back key sets the back-key flag and stores it.
            back_key_flg = 1;

            // 共通パラメータをセット
            common_item.set_starting_flg(getApplicationContext(), String.valueOf(starting_flg));
            common_item.set_back_key_flg(getApplicationContext(), String.valueOf(back_key_flg));

            // 履歴ファイルから1レコード取得する
            String[] sub_ary = common.get_pg_history(getApplicationContext(), 0);
            String sub_url             = sub_ary[0];
            String get_pg_position_tmp = sub_ary[1];
            String get_fragment_name   = sub_ary[2];

            common_item.set_starting_flg(getApplicationContext(), String.valueOf(starting_flg));
            common_item.set_back_key_flg(getApplicationContext(), String.valueOf(back_key_flg));
            common_item.set_pg_position(getApplicationContext(), String.valueOf(get_pg_position_tmp));

            // A null or empty position means the history returned no record.
            if (get_pg_position_tmp != null && get_pg_position_tmp.length() != 0 ) {
                if (sub_url.equals("")) {
                    if (get_pg_position_tmp.equals("1")) {     // 分類タブ
                        // back_key_fragment must be set before the new adapter is attached,
                        // because getItem returns it for the stored position; for example ["",
                        // "3", "fragment_community"] leads to a new fragment_community shown on
                        // tab 3.
                        back_key_fragment = new fragment_ctg_list();
                        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
                        // Set up the ViewPager with the sections adapter.
                        mViewPager.setAdapter(mSectionsPagerAdapter);
                        // setCurrentItem moves to the restored tab, whose page equals the stored
                        // position and so receives back_key_fragment.
                        mViewPager.setCurrentItem(Integer.parseInt(get_pg_position_tmp));
                    } else if (get_pg_position_tmp.equals("2")) {      // 最近観たタブ
                        back_key_fragment = new fragment_favorite();
                        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
                        // Set up the ViewPager with the sections adapter.
                        mViewPager.setAdapter(mSectionsPagerAdapter);
                        mViewPager.setCurrentItem(Integer.parseInt(get_pg_position_tmp));
                    } else if (get_pg_position_tmp.equals("3")) {      // みんなの生声タブ
                        back_key_fragment = new fragment_community();
                        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
                        // Set up the ViewPager with the sections adapter.
                        mViewPager.setAdapter(mSectionsPagerAdapter);
                        mViewPager.setCurrentItem(Integer.parseInt(get_pg_position_tmp));
                    } else if (get_pg_position_tmp.equals("4")) {      // リンクタブ
                        back_key_fragment = new fragment_link();
                        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
                        // Set up the ViewPager with the sections adapter.
                        mViewPager.setAdapter(mSectionsPagerAdapter);
                        mViewPager.setCurrentItem(Integer.parseInt(get_pg_position_tmp));
                    } else if (get_pg_position_tmp.equals("5")) {      // リンクタブ
                        back_key_fragment = new fragment_link();
                        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
                        // Set up the ViewPager with the sections adapter.
                        mViewPager.setAdapter(mSectionsPagerAdapter);
                        mViewPager.setCurrentItem(Integer.parseInt(get_pg_position_tmp));
                    }
                } else {
                    // 履歴のurlに対応するフラグメントをtopタブに表示
                    get_url = sub_url;
                    Bundle data = new Bundle();
                    data.putString("ctgid", get_ctgid);
                    data.putString("get_url", get_url);
                    data.putInt("back_key_flg", back_key_flg);

                    String sub_url_base = sub_url.split("\\?", -1)[0]; // urlを分解
                    if ( (sub_url_base.equals("http://site.example/index.html")) ||
                            (sub_url_base.equals("http://site.example/")) ) {
                        fragment_top top_fragment = new fragment_top();
                        top_fragment.setArguments(data);
                        back_key_fragment = top_fragment;
                    } else if ( (sub_url_base.equals("http://site.example/ctg.html")) ||
                            (sub_url_base.equals("http://site.example/ctg_list.html")) ) {      // 分類
                        fragment_ctg ctg_fragment = new fragment_ctg();
                        ctg_fragment.setArguments(data);
                        back_key_fragment = ctg_fragment;
                    } else if (sub_url_base.equals("http://site.example/player.html")) {        // player
                        fragment_player player_fragment = new fragment_player();
                        player_fragment.setArguments(data);
                        back_key_fragment = player_fragment;
                    } else if (sub_url_base.equals("http://site.example/search.html")) {        // 検索
                        fragment_search search_fragment = new fragment_search();
                        search_fragment.setArguments(data);
                        back_key_fragment = search_fragment;
                    } else if (sub_url_base.equals("http://site.example/link.html")) {
                        fragment_link link_fragment = new fragment_link();
                        link_fragment.setArguments(data);
                        back_key_fragment = link_fragment;
                    } else {
                        fragment_top top_fragment = new fragment_top();
                        top_fragment.setArguments(data);
                        back_key_fragment = top_fragment;
                    }

                    // Like the tab branch, the adapter is replaced only after back_key_fragment is
                    // set, and the pager moves to tab 0.
                    mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
                    // Set up the ViewPager with the sections adapter.
                    mViewPager.setAdapter(mSectionsPagerAdapter);
                    mViewPager.setCurrentItem(0);
                }

            } else {
                // With no history left, a plain launch without a videoid extra moves the task to
                // the background, a launch with a videoid removes the task, and a refresh launch
                // clears the flag and removes the task.
                if (app_refresh_flg == 0) {

                    // videoidを受け取って起動された場合はタスクを終了する
                    if (push_videoid == null || push_videoid.equals("")) {
                        moveTaskToBack(false);
                    } else {
                        finishAndRemoveTask();
                    }
                } else {
                    app_refresh_flg = 0;
                    finishAndRemoveTask();
                }
            }
            // The event is consumed, so outside full screen onBackPressed is not triggered by this
            // key.
            return true;
        }
        // Keys other than back are not consumed here.
        return false;
    }

    // フラグメントからの値を受け取る処理
    public void onReturnValue(View rv, String ctgid, String text, float update_rating, int position) {
        // DialogFragmentからの戻り値を実際に使う処理
        RatingBar ratingBar = (RatingBar) rv.findViewById(R.id.ratingbar);
        // rv must be a view holding R.id.ratingbar; only update_rating is used from the arguments.
        ratingBar.setRating(update_rating);  // 画面に評価値をセット
    }

    // 履歴ファイルにページを追加
    public void call_add_pg_history(String url, String position, String add_fragment_nm){

        // 現在のページ位置と一致する場合のみ追加
        pg_position = common_item.get_pg_position(getApplicationContext());
        // Records are added only when the stored position equals the given one, so a call for a
        // tab that is not current adds nothing.
        if (pg_position.equals(position)) {
            // 履歴ファイル追加
            add_history_ary[0] = url;
            add_history_ary[1] = position;
            add_history_ary[2] = add_fragment_nm;

            // The same array object is passed on every call, with its three slots overwritten each
            // time.
            common.add_pg_history(getApplicationContext(),add_history_ary,opt_flg);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // PlayerをSet
    public void set_YouTubePlayer(YouTubePlayer youTubePlayer) {
        // onBackPressed calls this player in full screen, so it must be set before full screen is
        // used.
        player = youTubePlayer;
    }

    // alert画面のボタン処理
    public void set_timeout_lint(String url) {
        // The text after the first "opt=" decides the action, e.g. "...?opt=Retry" gives "Retry";
        // a url without "opt=" gives a one-element array and s_ary[1] throws
        // ArrayIndexOutOfBoundsException.
        String[] s_ary = url.split("opt=", -1); // urlを分解
        if (s_ary[1].equals("Close")) {
            finish();
        } else if (s_ary[1].equals("Retry")) {
            opt_flg = 0;
            String[] intent_ary = new String[10];
            intent_ary[0] = get_url;
            rt_ary = common.chk_intent(getApplicationContext(), intent_ary, opt_flg);
            // The relaunched activity is the class returned by chk_intent, and app_refresh_flg 1
            // makes its onCreate reset the stored flags and position.
            app_refresh_flg = 1;
            get_url = rt_ary[0];
            get_pkg = rt_ary[1];
            get_app = rt_ary[2];
            video_id = rt_ary[3];
            Intent intent = new Intent();
            intent.setClassName(get_pkg, get_app);
            intent.putExtra("get_url", get_url);
            intent.putExtra("video_id", video_id);
            intent.putExtra("app_refresh_flg", app_refresh_flg);
            startActivity(intent);
        }
    }

    // link.htmlを開く
    public void call_fragment_link() {
        // Position 0 is stored first so chg_disp_fragment lands on tab 0, where getItem picks
        // fragment_link for link.html.
        common_item.set_pg_position(getApplicationContext(),"0");
        get_url = "http://site.example/link.html";

        chg_disp_fragment(get_url, "1");
    }

    // -----------------------------------------------
    // 検索ダイアログBOXを呼び出す。
    // -----------------------------------------------
    public void call_SearchDialogFragment() {
        DialogFragment_Search search_dialog = new DialogFragment_Search();
        // Both search and option dialogs use the tag "dialog" on the support FragmentManager.
        search_dialog.show(getSupportFragmentManager(), "dialog");
    }


    // -----------------------------------------------
    // OPTIONダイアログBOXを呼び出す。
    // -----------------------------------------------
    public void call_OptionDialogFragment() {
        DialogFragment_Option option_dialog = new DialogFragment_Option();
        option_dialog.show(getSupportFragmentManager(), "dialog");
    }

    // -----------------------------------------------
    // Ratingダイアログボックスを呼び出す。
    // -----------------------------------------------
    public void call_RatingDialogFragment(final View rv) {

        String update_ctgid = "";
        String text = "";
        float update_rating = 0;

        // The ctgid, label text and current rating are read from the row view and passed to the
        // dialog as arguments.
        TextView tv = (TextView) rv.findViewById(R.id.ctgid);
        update_ctgid =tv.getText().toString();
        TextView tv2 = (TextView) rv.findViewById(R.id.text_label);
        text =tv2.getText().toString();
        RatingBar ratingBar = (RatingBar) rv.findViewById(R.id.ratingbar);
        update_rating = ratingBar.getRating();

        manager = getSupportFragmentManager();
        // The row view itself is handed to the reused dialog instance through set_view.
        RatingDialogFragment.set_view(rv);

        Bundle bundle = new Bundle();
        bundle.putString("ctgid", update_ctgid);
        bundle.putString("text", text);
        bundle.putFloat("rating", update_rating);
        RatingDialogFragment.setArguments(bundle);

        RatingDialogFragment.show(manager, "dialog");
    }

    // -----------------------------------------------
    // Linkダイアログボックスを呼び出す。
    // -----------------------------------------------
    public void call_LinkDialogFragment(final View rv, Context context, int opt_flg, String ctgid, String[][] sel_mv_ctg_url_ary, int sel_mv_ctg_url_cnt) {

        // The title is looked up from the ctgid, while the URL table and its row count go to the
        // dialog through set_sel_mv_ctg_url_ary rather than the bundle.
        String title = common.get_ctg_title(context, ctgid);

        manager = getSupportFragmentManager();

        Bundle bundle = new Bundle();
        // The opt_flg parameter, not the field of the same name, is stored as a string.
        bundle.putString("opt_flg", String.valueOf(opt_flg));
        bundle.putString("ctgid", ctgid);
        bundle.putString("title", title);
        LinkDialogFragment.set_sel_mv_ctg_url_ary(sel_mv_ctg_url_ary,sel_mv_ctg_url_cnt);
        LinkDialogFragment.setArguments(bundle);

        LinkDialogFragment.show(manager, "dialog");
    }

    // -----------------------------------------------
    // 画面表示切替
    // -----------------------------------------------
    public void chg_disp_fragment(String url,String ctgid) {
        // get_url and get_ctgid are set before the adapter is replaced, so getItem for tab 0
        // rebuilds from the new URL whenever back_key_flg is 0.
        this.get_url  = url;
        this.get_ctgid = ctgid;

        Bundle data = new Bundle();
        data.putString("ctgid", get_ctgid);
        data.putString("get_url",  get_url);
        data.putInt("back_key_flg", 0);

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        // Callers store the target position first, usually "0", and the pager moves to it;
        // parseInt throws if the stored value is not numeric.
        pg_position = common_item.get_pg_position(getApplicationContext());
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mViewPager.setCurrentItem(Integer.parseInt(pg_position));
    }

    // -----------------------------------------------
    // ロゴをtopに戻して更新
    // -----------------------------------------------
    public void set_toplogo_btn(){
        // ロゴ押下時の処理
        ImageView img = (ImageView) findViewById(R.id.logo);
        // Resolves the top page through chk_intent, starts the returned activity with
        // app_refresh_flg 1 and finishes this one; since get_url is passed, the new onCreate keeps
        // the history and resets only the stored flags and position.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                app_refresh_flg = 1;                        //Appリフレッシュフラグ
                get_url = "http://site.example/index.html";
                opt_flg = 0;
                String[] intent_ary = new String[10];
                intent_ary[0] = get_url;
                rt_ary = common.chk_intent(getApplicationContext(), intent_ary, opt_flg);
                get_url = rt_ary[0];
                get_pkg = rt_ary[1];
                get_app = rt_ary[2];
                video_id = rt_ary[3];
                Intent intent = new Intent();
                intent.setClassName(get_pkg, get_app);
                intent.putExtra("get_url", get_url);
                intent.putExtra("video_id", video_id);
                intent.putExtra("app_refresh_flg", app_refresh_flg);
                startActivity(intent);
                finish();
            }
        });
        // タイトルを押下してもロゴと同じ動作
        TextView tv = (TextView) findViewById(R.id.app_title);
        // Same relaunch as the logo click.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                app_refresh_flg = 1;                        //Appリフレッシュフラグ
                get_url = "http://site.example/index.html";
                opt_flg = 0;
                String[] intent_ary = new String[10];
                intent_ary[0] = get_url;
                rt_ary = common.chk_intent(getApplicationContext(), intent_ary, opt_flg);
                get_url = rt_ary[0];
                get_pkg = rt_ary[1];
                get_app = rt_ary[2];
                video_id = rt_ary[3];
                Intent intent = new Intent();
                intent.setClassName(get_pkg, get_app);
                intent.putExtra("get_url", get_url);
                intent.putExtra("video_id", video_id);
                intent.putExtra("app_refresh_flg", app_refresh_flg);
                startActivity(intent);
                finish();
            }
        });



    }


    // -----------------------------------------------
    // [追]              [除]                         ボタンの動作定義
    // -----------------------------------------------
    public void set_favorite_btn(final View top_view, final String get_url_tmp, final String video_id_tmp) {
        // [追]ボタン押下時の処理
        Button btn_add = (Button) top_view.findViewById(R.id.button_add);
        // The add and delete buttons run set_favorite with "add" or "del" plus the URL and video
        // id captured when the listeners were set; the toast appears immediately and does not wait
        // for the task.
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // favorite（お気に入りに登録）
                new set_favorite().execute("add",get_url_tmp,video_id_tmp);
                Toast.makeText(getApplicationContext(),"Add favorite !",Toast.LENGTH_SHORT).show();
            }
        });
        // [除]ボタン押下時の処理
        Button btn_del = (Button) top_view.findViewById(R.id.button_del);
        btn_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // favorite（お気に入りから削除）
                new set_favorite().execute("del",get_url_tmp,video_id_tmp);
                Toast.makeText(getApplicationContext(),"Delete favorite .",Toast.LENGTH_SHORT).show();
            }
        });
    }


    // -----------------------------------------------
    // VideoをTapした時の処理
    // -----------------------------------------------
    public void set_video_onclick(final View convertView) {
        ImageView video_btn = (ImageView) convertView.findViewById(R.id.video_btn);
        video_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // サムネイル押下した時の配信先となるurlを取得
                TextView ctgid_textview = (TextView) convertView.findViewById(R.id.ctgid);  // コントロールを取得
                String ctgid = ctgid_textview.getText().toString();                                  // コントロール内の文字を取得
                String get_url_tmp = "http://site.example/ctg.html?ctgid=" + ctgid;                 // http://site.example/ctg.html?ctgid=  を渡す
                opt_flg = 0;
                String[] intent_ary = new String[10];
                intent_ary[0] = get_url_tmp;
                rt_ary = common.chk_intent(getApplicationContext(), intent_ary, opt_flg);
                get_url  = rt_ary[0];
                get_pkg  = rt_ary[1];
                get_app  = rt_ary[2];
                video_id = rt_ary[3];
                // Position 0 is stored before chg_disp_fragment, which reads it to choose the tab.
                common_item.set_pg_position(getApplicationContext(),"0");
                chg_disp_fragment(get_url,ctgid);
            }
        });
    }

    /**
     * 0 maps to ja, 1 to en and any other value to ja; the default locale is changed as well as
     * this activity's resources.
     */
    void setLocale(int select) {
        String lang = "";
        if (select == 0) {
            lang = "ja";
        } else if (select == 1) {
            lang = "en";
        } else {
            lang = "ja";
        }

        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // The new Configuration carries only the locale, and a null DisplayMetrics is passed to
        // updateConfiguration.
        getResources().updateConfiguration(config, null);
    }

    // 端末のAndroid_idを取得
    public String get_aid() {
        // Returns the same ANDROID_ID value that onCreate sends to the server.
        ContentResolver contentResolver = getApplicationContext().getContentResolver();
        return Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID);
    }

    public void set_ctg_list_adapter(MyTreeItemAdapter set_adapter) {
        // Holds the category-list tree adapter so other screens can get it back through
        // get_ctg_list_adapter.
        ctg_list_Adapter = set_adapter;
    }

    public MyTreeItemAdapter get_ctg_list_adapter() {
        return ctg_list_Adapter;
    }


    public void sns_send() {
        // Opens a chooser for a plain-text share using subject and body from define; if no
        // activity can handle it, a toast is shown.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "" });
        intent.putExtra(Intent.EXTRA_SUBJECT, define.SNS_SEND_TITLE);
        intent.putExtra(Intent.EXTRA_TEXT, define.SNS_SEND_MSG);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(Intent.createChooser(intent, null));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(),"There are no email clients installed.",Toast.LENGTH_SHORT).show();
        }
    }


}
