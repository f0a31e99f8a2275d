/*
 * Shows the video categories as a tree in a RecyclerView and sends clicks on its rows to a rating
 * dialog that MainActivity opens. onCreateView reads the category, rating and category-URL CSV
 * data through common. When MainActivity holds no adapter, onCreateView builds a MyTreeItemAdapter
 * from that data. onPause hands the adapter back to MainActivity, so a view made again reuses the
 * same instance and its state. Ratings come back through onOkClicked or set_rt_data, which write
 * into a RatingBar inside a view passed in from outside. Several calls cast the context to
 * MainActivity, so any other host throws ClassCastException.
 */
package com.dalberen.dog.youtube_app_mv_dog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.dalberen.dog.youtube_app_mv_dog.adapter.MyTreeItemAdapter;
import com.dalberen.dog.youtube_app_mv_dog.data.MyTreeItem;

import java.util.List;

import net.cattaka.android.adaptertoolbox.adapter.listener.ListenerRelay;

public class fragment_ctg_list extends Fragment  implements DialogFragment_Rating.OnOkClickListener{

    /** MainActivity からの get URL */
    String get_url = "";

    /** ヒストリーテーブル追加用の配列データ */
    String[] add_history_ary = new String[3];

    /** option 設定用の配列データ */
    String[] option_ary = new String[3];

    /** mst_video_category 用の配列データ */
    public String[][] csv_ary = new String[define.MV_CTG_MST_ARY_CNT][9];

    /** mst_video_category_rating 用の配列データ */
    public String[][] rating_csv_ary = new String[define.RATING_CSV_ARY_CNT][8];

    /** mv_ctg_url 用の配列データ */
    public String[][] mv_ctg_url_ary = new String[define.MV_CTG_URL_ARY_CNT][7];

    /** option flg */
    int opt_flg = 0;

    /** 初回フラグ */
    int starting_flg = 0;

    int back_key_flg = 0;

    /** common class のコールクラス */
    common common = new common();

    /** common class のコールクラス */
    common_item common_item = new common_item();

    /** レーティングダイアログ　view */
    public View RatingDialog_view;

    /** レーティング表示用の View */
    public View view_tmp;

    /** オプションテーブルのコールクラス */
    set_option set_option = new set_option();

    /** カテゴリーリストcsvデータのコールクラス */
    get_ctg_list_data get_ctg_list_data = new get_ctg_list_data();

    /**
     * Adapter shown by mRecyclerView; onPause passes this same instance to MainActivity, so it can
     * outlive this fragment's views.
     */
    MyTreeItemAdapter adapter;

    /** mst_video_category ファイルの有無確認用フラグ */
    int file_umu_flg;

    View rootView;
    RecyclerView mRecyclerView;

    /**
     * Android recreates fragments through an empty public constructor, so it has to stay; all
     * setup happens in onCreateView.
     */
    public fragment_ctg_list() {}

    /**
     * Visibility hints only go on to the framework's Fragment; this fragment keeps no shown or
     * hidden state of its own.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser){
        super.setUserVisibleHint(isVisibleToUser);
    }



    /** onCreateView */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        /** rootView は MemberVariable に定義 */
        rootView = inflater.inflate(R.layout.fragment_ctg_list, container, false);


        //----------------------------------------------------
        ///  カテゴリーcsv読込み
        //----------------------------------------------------
        /** mst_video_category csvのget */
        csv_ary = common.get_ctg_mst_csv_ko_ary(getContext());
        /** mst_video_category csvの チェック */
        file_umu_flg = common.chk_dl_ctg_mst_csv(getContext());
        /** mst_video_category_rating csvの チェック */
        file_umu_flg = common.chk_ctg_rating_csv_umu(getContext());
        /** mst_video_category_rating csvのget */
        rating_csv_ary = common.get_ctg_rating_csv_ary(getContext());


        //---------------------------------------------
        ///　カテゴリーListツリーセット　（Adapter）
        //---------------------------------------------
        mRecyclerView = (RecyclerView)rootView.findViewById(R.id.recycler);

        // MainActivity に保持された MyTreeItemAdapter を取得
        MyTreeItemAdapter adapter = ((MainActivity) rootView.getContext()).get_ctg_list_adapter();

        /** 保持された adapter がない場合は新規作成 */
        if (adapter == null) {
                /* ListView に載せるデータ List**/
                List<MyTreeItem> list = get_ctg_list_data.generateMyTreeItem(csv_ary);
                /* myTreeItemAdapter（UIDなどはデータを持っているMyListItem）*/
                this.adapter = new MyTreeItemAdapter(getContext(), list);
                /** オプションテーブルより言語を取得 */
                option_ary = set_option.get_option(getContext());
                /** option設定からの言語設定 */
                this.adapter.set_lang(Integer.parseInt(option_ary[0]));
                /** カテゴリーテーブルデータをセット */
                this.adapter.set_csv_ary(csv_ary);
                /** カテゴリーの評価点数用csvデータをセット */
                this.adapter.set_rating_csv_ary(rating_csv_ary);
                /** mv_ctg_url csv を取得 */
                mv_ctg_url_ary = common.get_mv_ctg_url_csv(getContext(), 1);
                /** カテゴリー動画ページaryをカテゴリーのデータをセット */
                this.adapter.set_mv_ctg_url_ary(mv_ctg_url_ary);
                // Runs only for a newly built adapter, after all three CSV arrays are set on it; a
                // reused adapter keeps whatever tree state it had when MainActivity stored it.
                this.adapter.ctg_list_tree_close();

                // The relay is set only on a new adapter; a reused one keeps the relay it got when
                // first built, which still works because the relay reaches MainActivity through
                // the clicked view's context and not through this fragment.
                this.adapter.setListenerRelay(mListenerRelay);
            } else {
                // Taking over the stored adapter also means onPause stores this same instance
                // again.
                this.adapter = adapter;
            }

        // Each inflate makes a new RecyclerView, so it needs a new vertical, non-reversed
        // LinearLayoutManager every time.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(this.adapter);


        //----------------------------------------------------
        /// SNS ボタン設定
        //----------------------------------------------------
        set_sns_btn();

        return rootView;

    }


    @Override
    public void onPause() {
        // Runs on every pause, so MainActivity's stored adapter is replaced each time with this
        // fragment's current one.
        super.onPause();
        /** adapter を MainActivity に保存 */
        ((MainActivity) getContext()).set_ctg_list_adapter(adapter);
    }


    //------------------------------------------------
    //--  RatingBar Dialog call
    //------------------------------------------------
    private ListenerRelay<MyTreeItemAdapter, MyTreeItemAdapter.ViewHolder> mListenerRelay =
        new ListenerRelay<MyTreeItemAdapter, MyTreeItemAdapter.ViewHolder>() {
        @Override
        public void onClick(@NonNull RecyclerView parent,
                            @NonNull MyTreeItemAdapter adapter,
                            @NonNull MyTreeItemAdapter.ViewHolder holder,
                            @NonNull View v) {
            // Only clicks from the list with id recycler open the rating dialog; MainActivity gets
            // the clicked view itself, not a position.
            if (parent.getId() == R.id.recycler) {
                ((MainActivity) v.getContext()).call_RatingDialogFragment(v);

                return;
            } else {
                return;
            }
        }

        @Override
        public boolean onLongClick(@NonNull RecyclerView parent,
                                   @NonNull MyTreeItemAdapter adapter,
                                   @NonNull MyTreeItemAdapter.ViewHolder holder,
                                   @NonNull View v) {
            // Returning true consumes long presses on the category list; long presses from any
            // other RecyclerView are not consumed.
            if (parent.getId() == R.id.recycler) {
                return true;
            } else {
                return false;
            }
        }
    };


    //------------------------------------------------------
    //-- レーティングダイアログのリスナーイベント
    @Override
    public void onOkClicked(Bundle bundle) {

        // Bundle.getFloat gives 0.0f when no "rating" key was put; RatingDialog_view must already
        // point at a view holding R.id.ratingbar, or the call below throws NullPointerException.
        float rating = bundle.getFloat("rating");

        ((RatingBar) RatingDialog_view.findViewById(R.id.ratingbar)).setRating(rating);

    }

    //------------------------------------------------------
    //-- 評価を RatingBar に反映
    public void set_rt_data(View view_tmp, String current, String obtained, float rating, int position) {

        // Keeps the row view reachable after this call; of the other arguments only rating changes
        // what is shown.
        this.view_tmp = view_tmp;

        ((RatingBar) view_tmp.findViewById(R.id.ratingbar)).setRating(rating);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, including RESULT_CANCELED, returns before the Intent is
        // read, so data may be null on that path.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Missing extras fall back to position 0 and rating 0.
        int position = data.getIntExtra("position", 0);
        float rating = data.getFloatExtra("rating", 0);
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
                // INVISIBLE hides the SNS bar but keeps its space in the layout; nothing in this
                // file shows it again.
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
            // Uses the fragment's getContext() rather than the view's, so the fragment must still
            // be attached when the button is clicked.
            public void onClick(View v) {
                ((MainActivity) getContext()).sns_send();
            }
        });

        // Always returns true, so the result tells the caller nothing.
        return true;
    }

}
