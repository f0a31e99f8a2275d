/*
 * Keeps six string settings as the lines of the private file common_item.csv, one value per line
 * in a fixed order: starting flag, back key flag, page position, favorite/history page flag,
 * fullscreen flag and map ctgid. Each setter fills one slot of an otherwise null array and hands
 * it to upd_common_item, which merges it over the lines already in the file. Each getter rereads
 * the whole file through get_common_item. A value is stored only into a line that already exists,
 * so the file needs its six lines, as clear_common_item writes them, before setters can keep
 * anything.
 */
package com.dalberen.dog.youtube_app_mv_dog;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class common_item extends FragmentActivity {

    int opt_flg = 0;
    /**
     * Sizes every array in this class. A file with more lines than this overflows the arrays in
     * both readers with an index error that is not caught.
     */
    int item_cnt = 6;
    String[] get_common_item_csv_ary = new String[item_cnt];

    /**
     * Only index 0 is non-null, so upd_common_item keeps the stored lines for the other five. The
     * setters below differ only in the index they fill, for example index 2 for the page position.
     */
    public void set_starting_flg(Context context, String starting_flg) { //起動時表示フラグ
        String[] set_common_item_csv_ary = new String[item_cnt];
        set_common_item_csv_ary[0] = starting_flg;
        upd_common_item(context, set_common_item_csv_ary, opt_flg);
    }
    public void set_back_key_flg(Context context, String back_key_flg) { //バックキーフラグ
        String[] set_common_item_csv_ary = new String[item_cnt];
        set_common_item_csv_ary[1] = back_key_flg;
        upd_common_item(context, set_common_item_csv_ary, opt_flg);
    }
    public void set_pg_position(Context context, String position) { //ページ位置
        String[] set_common_item_csv_ary = new String[item_cnt];
        set_common_item_csv_ary[2] = position;
        upd_common_item(context, set_common_item_csv_ary, opt_flg);
    }
    public void set_fav_his_pg_flg(Context context, String fav_his_pg_flg) { //お気に入り・履歴ページフラグ
        String[] set_common_item_csv_ary = new String[item_cnt];
        set_common_item_csv_ary[3] = fav_his_pg_flg;
        upd_common_item(context, set_common_item_csv_ary, opt_flg);
    }
    public void set_fullscreen_flg(Context context, String fullscreen_flg) { //全画面フラグ
        String[] set_common_item_csv_ary = new String[item_cnt];
        set_common_item_csv_ary[4] = fullscreen_flg;
        upd_common_item(context, set_common_item_csv_ary, opt_flg);
    }
    public void set_map_ctgid(Context context, String map_ctgid) { //マップCTGID
        String[] set_common_item_csv_ary = new String[item_cnt];
        set_common_item_csv_ary[5] = map_ctgid;
        upd_common_item(context, set_common_item_csv_ary, opt_flg);
    }
    /**
     * Every getter rereads the file, so the value reflects the latest write. The full result is
     * also left in get_common_item_csv_ary.
     */
    public String get_starting_flg(Context context) { //起動時表示フラグ取得
        get_common_item_csv_ary = get_common_item(context, opt_flg);
        return get_common_item_csv_ary[0];
    }
    public String get_back_key_flg(Context context) { //バックキーフラグ取得
        get_common_item_csv_ary = get_common_item(context, opt_flg);
        return get_common_item_csv_ary[1];
    }
    public String get_pg_position(Context context) { //ページ位置
        get_common_item_csv_ary = get_common_item(context, opt_flg);
        return get_common_item_csv_ary[2];
    }
    public String get_fav_his_pg_flg(Context context) { //お気に入り・履歴ページフラグ
        get_common_item_csv_ary = get_common_item(context, opt_flg);
        return get_common_item_csv_ary[3];
    }
    public String get_fullscreen_flg(Context context) { //全画面フラグ
        get_common_item_csv_ary = get_common_item(context, opt_flg);
        return get_common_item_csv_ary[4];
    }
    public String get_map_ctgid(Context context) { //マップCTGID
        get_common_item_csv_ary = get_common_item(context, opt_flg);
        return get_common_item_csv_ary[5];
    }

    public void clear_common_item(Context context, int req_flg) {

        String Item = "";
        // Produces six "0" lines joined by newlines with no trailing newline, the same layout
        // upd_common_item writes back.
        Item = Item + "0" + "\n";
        Item = Item + "0" + "\n";
        Item = Item + "0" + "\n";
        Item = Item + "0" + "\n";
        Item = Item + "0" + "\n";
        Item = Item + "0";

        try {
            FileOutputStream out = context.openFileOutput("common_item.csv", Context.MODE_PRIVATE);

            out.write(Item.getBytes());
            out.close();
        } catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Example: if the file holds six "0" lines and set_item[2] is "3", the loop yields 0,0,3,0,0,0
     * and the file becomes the same six lines with "3" third. If the file is missing, the open
     * throws, lp_cnt stays 0 and an empty file is written, so the new value is dropped.
     */
    public void upd_common_item(Context context, String[] set_item, int req_flg) {

        String[] get_common_ary = new String[item_cnt];
        /********************
         * ファイルの読み込み
         *********************/
        int lp_cnt = 0;
        try {
            FileInputStream in = context.openFileInput("common_item.csv");
            // FileInputStream内の文字データの文字コードを、UTF-8として取得する
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));

            while (true) {
                String readStr = reader.readLine();
                if (readStr == null) break ;
                // lp_cnt is the current line index, so set_item needs at least as many slots as
                // the file has lines.
                if (set_item[lp_cnt] != null) {
                    get_common_ary[lp_cnt] = set_item[lp_cnt];
                } else {
                    get_common_ary[lp_cnt] = readStr;
                }

                lp_cnt = lp_cnt + 1;
            }

            reader.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        String common_str = "";

        for(int cnt = 0; cnt < lp_cnt; cnt++) {

            if(get_common_ary[cnt] != null) {

                if (common_str.length() != 0) {
                    common_str = common_str + "\n" + get_common_ary[cnt];
                } else {
                    common_str = common_str + get_common_ary[cnt];
                }
            } else {
                cnt = lp_cnt;
            }
        }

        try {
            // MODE_PRIVATE truncates the file, so the joined string fully replaces the old
            // content.
            FileOutputStream out = context.openFileOutput("common_item.csv", Context.MODE_PRIVATE);

            out.write(common_str.getBytes());
            out.close();
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    public String[] get_common_item(Context context, int req_flg) {

        String[] get_common_ary = new String[item_cnt];

        // 初期化
        for(int cnt = 0 ; cnt < item_cnt ; cnt++ ) {
            // Lines missing from a short or absent file read as "0". This lets callers such as
            // Integer.parseInt in fragment_ctg get 0 before anything has been stored.
            get_common_ary[cnt] = "0";
        }

        try{
            FileInputStream in = context.openFileInput("common_item.csv") ;

            // FileInputStream内の文字データの文字コードを、UTF-8として取得する
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            int lp_cnt = 0;

            while(true) {
                String readStr = reader.readLine();
                if (readStr == null) break ;
                // 一行ずつ配列に読み込む

                if(readStr != null) {
                    get_common_ary[lp_cnt] = readStr;
                    lp_cnt = lp_cnt + 1;
                }
            }

            reader.close();

        }catch(IOException e){
            // A read error is only printed. Values read before the error are kept and the
            // remaining slots stay "0".
            e.printStackTrace();
        }

        return get_common_ary;
    }
}
