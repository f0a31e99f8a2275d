/*
 * Shows a category tree in a RecyclerView, one row per visible node, built on the adapter
 * toolbox's choosable tree adapter. The caller supplies the category table through set_csv_ary and
 * a language index through set_lang. For each row, onBindViewHolder looks the node's text up in
 * that table to get its label, link and expand icon, and looks it up in a rating table that it
 * reloads through common on every bind. Clicking the plus/minus icon flips the icon and opens or
 * closes the node. Clicking the link text or icon reloads the category URL table and passes the
 * matching rows to MainActivity's link dialog. Hidden TextViews in each row (ctgid,
 * ctg_list_img_flg, net_url) carry per-row state that the click listeners read back.
 */
package com.dalberen.dog.youtube_app_mv_dog.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.widget.Space;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalberen.dog.youtube_app_mv_dog.MainActivity;
import com.dalberen.dog.youtube_app_mv_dog.R;
import com.dalberen.dog.youtube_app_mv_dog.common;
import com.dalberen.dog.youtube_app_mv_dog.define;
import com.dalberen.dog.youtube_app_mv_dog.data.MyTreeItem;
import com.dalberen.dog.youtube_app_mv_dog.fragment_ctg_list;

import java.util.List;

import net.cattaka.android.adaptertoolbox.adapter.AbsChoosableTreeItemAdapter;
import net.cattaka.android.adaptertoolbox.adapter.AbsTreeItemAdapter;
import net.cattaka.android.adaptertoolbox.adapter.listener.IForwardingListener;

public class MyTreeItemAdapter extends AbsChoosableTreeItemAdapter<MyTreeItemAdapter, MyTreeItemAdapter.ViewHolder, MyTreeItem, MyTreeItemAdapter.WrappedItem> {
    //アダプター・WrappedItem生成用の参照
    public static AbsTreeItemAdapter.ITreeItemAdapterRef<MyTreeItemAdapter, ViewHolder, MyTreeItem, WrappedItem> REF = new AbsTreeItemAdapter.ITreeItemAdapterRef<MyTreeItemAdapter, ViewHolder, MyTreeItem, WrappedItem>() {
        // The base class is given this factory in the constructor and uses it to build each
        // WrappedItem with its level and parent; that level later sets the row indentation in
        // onBindViewHolder.
        @NonNull
        @Override
        public Class<MyTreeItem> getItemClass() {
            return MyTreeItem.class;
        }

        @NonNull
        @Override
        public MyTreeItemAdapter createAdapter(@NonNull Context context, @NonNull List<MyTreeItem> itemList) {
            return new MyTreeItemAdapter(context, itemList);
        }

        @NonNull
        @Override
        public WrappedItem createWrappedItem(int level, MyTreeItem item, WrappedItem parentWrappedItem) {
            return new WrappedItem(level, item, parentWrappedItem);
        }
    };

    /**
     * Helper that loads the rating and URL tables and runs chk_mv_ctgid; it is created in the
     * constructor.
     */
    common common;

    //２次元配列　csv用の配列
    public String[][] csv_ary;

    //お気に入りデータ専用
    public String[][] rating_csv_ary;

    //カテゴリーURL用
    public String[][] mv_ctg_url_ary;

    /**
     * Scratch state for onBindViewHolder. These fields are overwritten during each bind and shared
     * by every row, so their values only mean something within one bind call.
     */
    String set_text = "";

    String ctgid_tmp = "";
    String hctgid_tmp = "";
    String regdt_tmp = "";
    String status_tmp = "";
    String chk_list_flg_tmp = "";
    String ctg_tmp = "";
    String ctg_nm_tmp = "";
    String ctg_nm_eng_tmp = "";
    String ko_ctg_umu_flg_tmp = "";
    String ctg_url = "";
    String ctg_url_tmp = "";
    String ctg_url_eng_tmp = "";

    String ctgid_tmp02 = "";
    String rating_tmp02 = "";

    /**
     * Reset at the start of each bind; ctg_data_umu_flg becomes 1 once the node's row is found in
     * csv_ary.
     */
    float set_rating = 0;
    int ctg_data_umu_flg = 0;

    /**
     * Count of leading rows whose column 0 is non-null. The csv and rating counts are recomputed
     * on every bind; the URL count is set in set_mv_ctg_url_ary. set_lang 1 selects the alternate
     * name and URL columns, and any other value selects the first ones.
     */
    int csv_ary_cnt = 0;
    int rating_csv_ary_cnt = 0;
    int set_lang = 0;
    //MV対応カテゴリのカウントも必要
    int mv_ctg_url_ary_cnt = 0;

    fragment_ctg_list ctg_list_fragment;

    public void set_csv_ary(String[][] csv_ary){
        this.csv_ary = csv_ary;
    }

    public void set_mv_ctg_url_ary(String[][] mv_ctg_url_ary){
        this.mv_ctg_url_ary = mv_ctg_url_ary;
        //有効な配列数をカウント
        this.mv_ctg_url_ary_cnt = 0;
        // Counting stops at the first row whose column 0 is null, and setting i to the length ends
        // the loop. Example: rows 0 to 2 filled and row 3 null gives 3, even if later rows are
        // filled.
        for ( int i = 0 ; i < this.mv_ctg_url_ary.length ; i++ ){
            if ( this.mv_ctg_url_ary[i][0] != null){
                this.mv_ctg_url_ary_cnt++;
            }else{
                i = this.mv_ctg_url_ary.length;
            }
        }
    }
    public void set_lang(int set_lang){
        this.set_lang = set_lang;
    }

    public void set_rating_csv_ary(String[][] rating_csv_ary){
        this.rating_csv_ary = rating_csv_ary;
    }

    //子を持つ項目をすべて閉じる
    public void ctg_list_tree_close(){
        // Closes every node that has a child list. Candidates are collected before any are closed,
        // because closing a node removes its descendants from the visible rows, which would shift
        // the indexes the first loop walks.
        List<WrappedItem> wrappedItems = getItems();
        int item_cnt = getItemCount();
        // Holds every visible item, so any number of parent items fits.
        WrappedItem[] close_items = new WrappedItem[item_cnt];
        int close_cnt = 0;
        for ( int i = 0 ; i < item_cnt ; i++ ){
            WrappedItem wrappedItem = wrappedItems.get(i);
            // A non-null child list qualifies even when it is empty.
            if ( wrappedItem.getItem().getChildren() != null ){
                close_items[close_cnt] = wrappedItem;
                close_cnt++;
            }
        }
        for ( int i = 0 ; i < close_cnt ; i++ ){
            doOpen(close_items[i], false);
        }
    }

    /**
     * The tables start at fixed sizes taken from define, with 9, 8 and 7 columns; the setters
     * replace them. In each table, a row with a null column 0 marks the end of data.
     */
    public MyTreeItemAdapter(Context context, List<MyTreeItem> itemList) {
        super(context, itemList, REF);

        //csvデータを格納する配列を定義
        csv_ary = new String[define.MV_CTG_MST_ARY_CNT][9];
        rating_csv_ary = new String[define.RATING_CSV_ARY_CNT][8];
        //表示制御に使うURLリスト
        mv_ctg_url_ary = new String[define.MV_CTG_URL_ARY_CNT][7];

        common = new common();
        ctg_list_fragment = new fragment_ctg_list();
    }

    /**
     * Concrete node type. The base class stores its level, item and parent; it adds no state of
     * its own.
     */
    public static class WrappedItem extends AbsChoosableTreeItemAdapter.WrappedItem<WrappedItem, MyTreeItem> {
        public WrappedItem(int level, MyTreeItem item, WrappedItem parent) {
            super(level, item, parent);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Listeners are attached once per holder, not per bind. Click and long click on the row
        // body go to the base class's forwarding listener, and the link text and the link icon
        // share one link listener.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_ctg_list_entry, parent, false);
        ViewHolder vh = new ViewHolder(view);

        vh.ctg_list_img.setOnClickListener(createOnClickListener_img(parent)); //【＋】or【−】実行

            vh.itemView.setOnClickListener(getForwardingListener(parent));
            vh.itemView.setOnLongClickListener(getForwardingListener(parent));
        vh.text_net.setOnClickListener(createOnClickListener_net_link(parent)); //URL系クリックリスナー
        vh.net_icon.setOnClickListener(createOnClickListener_net_link(parent)); //URL系クリックリスナー

        return vh;
    }

    //【＋】or【−】クリックリスナー
    private View.OnClickListener createOnClickListener_img(View parent) {
        // Finds the clicked row's holder and reads its hidden flag. "1" (minus shown) becomes "2"
        // with the plus image, and "2" becomes "1" with the minus image; other values such as "0"
        // leave the icon unchanged. After that, doOpen inverts the node's open state.
        final IForwardingListener.IProvider provider = getProvider(parent);
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RecyclerView parentView = provider.getAttachedRecyclerView();
                RecyclerView.ViewHolder vh = (parentView != null) ? parentView.findContainingViewHolder(v) : null;

                String ctgid_val = (String) ((ViewHolder)vh).ctgid.getText();//カテゴリーＩＤを取得
                TextView ctg_list_img_flg_obj = ((ViewHolder)vh).ctg_list_img_flg;
                String ctg_list_img_flg_val = (String) ctg_list_img_flg_obj.getText();

                if (vh != null) {

                    //クリックされた位置を取得（＋・−のアイコンがついてる位置とは限らない）
                    int adapterPosition = vh.getAdapterPosition();
                    WrappedItem wrappedItem = getItemAt(adapterPosition);
                    // A click from any view other than the icon toggles the node's check state
                    // instead of opening or closing it.
                    if (v.getId() != R.id.ctg_list_img) {
                        MyTreeItemAdapter.this.toggleCheck(wrappedItem);
                    } else {

                        //flgが１（−表示）の場合は＋表示に切り替え
                        if ( ctg_list_img_flg_val.equals("1")){

                            ImageView image = ((ViewHolder)vh).ctg_list_img;
                            image.setImageResource(R.drawable.list_img_plus);

                            //表示をセット
                            ctg_list_img_flg_obj.setText("2");

                        //flgが２（＋表示）の場合は−表示に切り替え
                        }else if ( ctg_list_img_flg_val.equals("2")){

                            ImageView image = ((ViewHolder)vh).ctg_list_img;
                            image.setImageResource(R.drawable.list_img_minus);

                            //表示をセット
                            ctg_list_img_flg_obj.setText("1");

                        }

                        //閉じる・開くを行う
                        doOpen(wrappedItem, !wrappedItem.isOpened());

                    }
                }
            }
        };
    }

    //URL系クリックリスナー
    private View.OnClickListener createOnClickListener_net_link(View parent) {

        // Link listener. The row's net_url text, which bind sets to "0", is the starting flag. The
        // reloaded URL table is scanned by column 1 until a null or empty id, and a match sets the
        // flag to 1. All matching rows are then copied in order and passed with their count to the
        // link dialog. Example: ids A, B, A, then an empty id gives the dialog 2 rows for A. If
        // nothing matches, nothing is shown.
        final IForwardingListener.IProvider provider = getProvider(parent);
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //WWW or SNSアイコンが押された時の処理
                //カテゴリーにURLがあるのかをまず検索する

                RecyclerView parentView = provider.getAttachedRecyclerView();

                RecyclerView.ViewHolder vh = (parentView != null) ? parentView.findContainingViewHolder(v) : null;

                String ctgid_val = (String) ((ViewHolder)vh).ctgid.getText();//カテゴリーＩＤを取得

                // The row text must parse as an integer, or parseInt throws NumberFormatException.
                int net_umu_flg = Integer.parseInt((String) ((ViewHolder)vh).net_url.getText());

                //カテゴリーURLリストをロードして、カテゴリーIDを持つ行データがあるか確認
                mv_ctg_url_ary = common.get_mv_ctg_url_csv(getContext(),0);

                // The reloaded table replaces the field, so mv_ctg_url_ary_cnt from
                // set_mv_ctg_url_ary no longer describes it.
                for (int i = 0; i < mv_ctg_url_ary.length; i++) {

                    String ctgid_val_2 = mv_ctg_url_ary[i][1];

                    if ( ctgid_val_2 == null ||ctgid_val_2.equals("")){

                        //データの終端なので、ここで強制ブレイク
                        i = mv_ctg_url_ary.length;

                    }else{

                        //カテゴリーが存在しているか
                        if ( ctgid_val_2.equals(ctgid_val) ){
                            //一致したのでブレイク
                            i = mv_ctg_url_ary.length;
                            net_umu_flg = 1;
                        }
                    }

                }
                //カテゴリーが存在した場合
                if (net_umu_flg != 0){

                    // Only flag 1 builds and shows the dialog.
                    if ( net_umu_flg == 1 ){

                        int net_url_Array_cnt  = 0;
                        // A fresh table of MV_CTG_URL_ARY_CNT rows with all seven columns;
                        // net_url_Array_cnt counts how many rows are filled.
                        String[][] net_url_Array_full = new String[define.MV_CTG_URL_ARY_CNT][7];

                    //カテゴリーIDが一致する行データをすべて取得
                    for (int i = 0; i < mv_ctg_url_ary.length; i++) {

                        String ctg_id = mv_ctg_url_ary[i][1];
                        String net_url = mv_ctg_url_ary[i][6];

                        if ( ctg_id == null ||ctg_id.equals("")){

                            //データの終端なので、ここで強制ブレイク
                            i = mv_ctg_url_ary.length;

                        }else{

                            //カテゴリーが存在しているか
                            if ( ctgid_val.equals(ctg_id) ){

                                net_url_Array_full[net_url_Array_cnt][0] = mv_ctg_url_ary[i][0];
                                net_url_Array_full[net_url_Array_cnt][1] = mv_ctg_url_ary[i][1];
                                net_url_Array_full[net_url_Array_cnt][2] = mv_ctg_url_ary[i][2];
                                net_url_Array_full[net_url_Array_cnt][3] = mv_ctg_url_ary[i][3];
                                net_url_Array_full[net_url_Array_cnt][4] = mv_ctg_url_ary[i][4];
                                net_url_Array_full[net_url_Array_cnt][5] = mv_ctg_url_ary[i][5];
                                net_url_Array_full[net_url_Array_cnt][6] = mv_ctg_url_ary[i][6];

                                net_url_Array_cnt++;

                            }

                        }

                    }

                        //取得したURL一覧をリンクダイアログに渡す
                    MainActivity ac = (MainActivity) v.getContext();
                        // The clicked view's context is cast to MainActivity, so the list must be
                        // hosted by that activity.
                        ac.call_LinkDialogFragment( v,getContext() , 0, ctgid_val, net_url_Array_full , net_url_Array_cnt);

                    }

                }

            }


        };
    }

    /**
     * Fills a row from the node's text and indents it by the node's depth. The label, link and
     * icon code come from the first matching csv_ary row, and the star value comes from the rating
     * table.
     */
    @SuppressLint("ResourceType")
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        WrappedItem wrappedItem = getItemAt(position);
        boolean opened = wrappedItem.isOpened();
        String ctgid_val = wrappedItem.getItem().getText();

        ViewGroup.LayoutParams layoutParamsSpace = holder.levelSpace.getLayoutParams();
        // Indentation is level times element_spacing_large. Example: level 2 with a 16 px
        // dimension gives a 32 px space; level 0 gives none.
        layoutParamsSpace.width = wrappedItem.level * getContext().getResources().getDimensionPixelSize(R.dimen.element_spacing_large);
        holder.levelSpace.setLayoutParams(layoutParamsSpace);

        //お気に入りリストをロード
        rating_csv_ary = common.get_ctg_rating_csv_ary(getContext());

        //有効な配列数をカウント
        csv_ary_cnt = 0;
        // Both tables are counted up to their first row with a null column 0. The rating table is
        // fetched again on every bind, so a changed rating shows the next time the row binds.
        rating_csv_ary_cnt = 0;
        for ( int i = 0 ; i < csv_ary.length ; i++ ){
            ctgid_tmp = csv_ary[i][0];
            if ( ctgid_tmp != null){
                csv_ary_cnt++;
            }else{
                i = csv_ary.length;
            }
        }
        for ( int i = 0 ; i < rating_csv_ary.length ; i++ ){
            ctgid_tmp = rating_csv_ary[i][0];
            if ( ctgid_tmp != null){
                rating_csv_ary_cnt++;
            }else{
                i = rating_csv_ary.length;
            }
        }

        //初期化
        set_text = "";
        set_rating = 0;
        ctg_data_umu_flg = 0;
        String chk_state_flg = "";
        // Linear scan for the first row whose column 0 equals the node text; setting j to the
        // count ends the scan. If no row matches, the label is empty, the rating is 0 and
        // chk_state_flg stays "".
        for ( int j = 0 ; j < csv_ary_cnt ; j++){

            ctgid_tmp = csv_ary[j][0];
            hctgid_tmp = csv_ary[j][1];
            regdt_tmp = csv_ary[j][2];
            status_tmp = csv_ary[j][3];
            chk_list_flg_tmp = csv_ary[j][4];
            ctg_tmp = csv_ary[j][5];
            ctg_nm_tmp = csv_ary[j][6];
            ctg_nm_eng_tmp = csv_ary[j][7];
            String ko_ctg_umu_flg = csv_ary[j][8];
            ctg_url_tmp = csv_ary[j][9];
            ctg_url_eng_tmp = csv_ary[j][10];

            if ( ctgid_tmp.equals(ctgid_val)) {

                //言語対応
                if ( set_lang == 0 ){

                    // set_lang 1 takes columns 7 and 10; 0 and any other value take columns 6 and
                    // 9.
                    set_text = ctg_nm_tmp;
                    ctg_url = ctg_url_tmp;

                }else if ( set_lang == 1 ){

                    set_text = ctg_nm_eng_tmp;
                    ctg_url = ctg_url_eng_tmp;

                }else{

                    set_text = ctg_nm_tmp;
                    ctg_url = ctg_url_tmp;

                }

                // Takes the first rating row with the same id and parses its column 1 as a float,
                // so "3.5" shows three and a half stars; a non-numeric value throws
                // NumberFormatException.
                for ( int jj = 0 ; jj < rating_csv_ary_cnt ; jj++){

                    ctgid_tmp02 = rating_csv_ary[jj][0];
                    rating_tmp02 = rating_csv_ary[jj][1];

                    if ( ctgid_tmp02.equals(ctgid_val)) {

                        set_rating = Float.parseFloat(rating_tmp02);
                        jj = rating_csv_ary_cnt; //一致したらブレイク
                    }
                }

                ctg_data_umu_flg = 1;
                j = csv_ary_cnt; //一致したらブレイク
                // Column 8 of the matched row decides the icon below; "0" selects the dot.
                chk_state_flg = ko_ctg_umu_flg;
            }
        }

        //画像
        String ctg_list_img_flg_val = (String) holder.ctg_list_img_flg.getText();

            // The icon follows the flag: "0" draws the dot with flag "0", which the click listener
            // leaves unchanged; otherwise an open node gets minus with "1" and a closed node gets
            // plus with "2". The click listener reads these flag codes, so the two must match.
            if (chk_state_flg.equals("0")){

                ImageView image = holder.ctg_list_img;
                image.setImageResource(R.drawable.list_img_dot);

                //表示をセット
                holder.ctg_list_img_flg.setText("0");


            }else if (opened == true) {

                ImageView image = holder.ctg_list_img;
                image.setImageResource(R.drawable.list_img_minus);

                //表示をセット
                holder.ctg_list_img_flg.setText("1");


            }else if ( opened == false ){

                ImageView image = holder.ctg_list_img;
                image.setImageResource(R.drawable.list_img_plus);

                //表示をセット
                holder.ctg_list_img_flg.setText("2");

            }

        //非表示にしとく
        holder.ctgid.setText(ctgid_val);
        //カテゴリー名をセット
        holder.text_label.setText(set_text);

        //レートをセット
        holder.ratingBar.setRating(set_rating);

        //MV対応カテゴリかチェック
        int set_video_btn_umu_flg = common.chk_mv_ctgid( csv_ary , ctgid_val  );
        // chk_mv_ctgid gets the whole category table and the id. A nonzero result shows the video
        // button, and zero sets it to GONE so it takes no space.
        if ( set_video_btn_umu_flg != 0 ){

            holder.video_btn.setVisibility(View.VISIBLE);

        }else{

            holder.video_btn.setVisibility(View.GONE);

        }

        //カテゴリーに複数URLがある場合のフラグ
        holder.net_url.setText(String.valueOf(0));

        //URLが入力してある場合はリンクを表示
        if ( ctg_url != null && !ctg_url.equals("")) {
            // The link text and icon show only when the selected URL is non-null and non-empty;
            // GONE also frees their layout space.
            holder.text_net.setVisibility(View.VISIBLE);
            holder.net_icon.setVisibility(View.VISIBLE);
        }else{
            holder.text_net.setVisibility(View.GONE);
            holder.net_icon.setVisibility(View.GONE);
        }

    }

    /**
     * Caches a row's views. The hidden ctgid, ctg_list_img_flg and net_url TextViews hold per-row
     * state that the click listeners read. The constructor casts the context to MainActivity and
     * lets it attach the video button listener, so a holder can only be created under that
     * activity.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        Space levelSpace;
        ImageView ctg_list_img; //【＋】or【−】アイコン
        TextView ctgid; //非表示　カテゴリーＩＤ
        TextView text_label; //カテゴリー名
        RatingBar ratingBar; //rating bar
        ImageView video_btn;

        TextView text_net; //リンクタイトル
        ImageView net_icon; //リンクアイコン
        TextView net_url; //リンクURL（カテゴリーに複数URLがある場合のフラグ）

        TextView ctg_list_img_flg;//閉じる・開くのフラグ

        public ViewHolder(View itemView) {
            super(itemView);
            levelSpace = (Space) itemView.findViewById(R.id.space_level);
            ctg_list_img = (ImageView) itemView.findViewById(R.id.ctg_list_img); //【＋】or【−】アイコン
            ctgid = (TextView) itemView.findViewById(R.id.ctgid); //非表示　カテゴリーＩＤ
            text_label = (TextView) itemView.findViewById(R.id.text_label); //カテゴリー名
            ratingBar = (RatingBar) itemView.findViewById(R.id.ratingbar); //rating bar
            video_btn = (ImageView) itemView.findViewById(R.id.video_btn);
            text_net = (TextView) itemView.findViewById(R.id.text_net); //リンクタイトル
            net_icon = (ImageView) itemView.findViewById(R.id.net_icon); //リンクアイコン
            net_url = (TextView) itemView.findViewById(R.id.net_url); //リンクURL（カテゴリーに複数URLがある場合のフラグ）
            ctg_list_img_flg = (TextView) itemView.findViewById(R.id.ctg_list_img_flg); //閉じる・開くのフラグ

            //最後にMainActivity側でvideo_btnにクリックリスナーをつける
            ((MainActivity) itemView.getContext()).set_video_onclick(itemView);

        }
    }
}
