/*
 * Adds and removes favorite videos in a local SQLite table and mirrors that table into a private
 * CSV file. doInBackground runs off the UI thread with a mode, a URL and a video id. add_favorite
 * and del_favorite change the table and then call put_favorite_csv, which rewrites the whole file.
 * get_favorite_csv parses that file back into a fixed-size array. put_favorite_csv gets its
 * context from MainActivity.getInstance(), so that instance must exist while the task runs.
 */
package com.dalberen.dog.youtube_app_mv_dog;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

//Mainのasync用
public class set_favorite extends AsyncTask<String, Void, String> {

    //非同期処理
    //params[0]: "add" or "del" , params[1]: URL , params[2]: 動画ID
    @Override
    public String  doInBackground(String... params) {

        // params must hold at least three entries, or the array access throws. A mode other than
        // "add" or "del" does nothing, and the result is always null.
        String mode = params[0];
        String url = params[1];
        String video_id = params[2];

        if ( "add".equals(mode) ) {

            //すでに同じ動画IDがある場合は保存しない
            add_favorite( url , video_id );

        } else if ( "del".equals(mode) ) {

            //お気に入りから削除
            del_favorite( url , video_id );
        }

        return null;
    }

    //すでに同じ動画IDがある場合は保存しない
    public void add_favorite ( String url , String video_id ){

        // user_id and title come from the URL query. A missing parameter gives null, which
        // String.valueOf stores as the text "null", so the NOT NULL columns accept it. The table
        // is created on first use after a sqlite_master check. A duplicate video_id causes neither
        // an insert nor a CSV rewrite, and new rows get status 0 and rate 1.
        Uri uri  = Uri.parse(url);

        String set_user_id =  uri.getQueryParameter("user_id");
        String set_all_option =  uri.getQueryParameter("title");
        uri.getQueryParameter("video_type");

        //現在時刻を表示
        java.util.Date date=new java.util.Date(System.currentTimeMillis());
        // A fixed-width, year-first pattern makes text order match time order, which
        // put_favorite_csv relies on when it sorts by regdt DESC.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String set_date = dateFormat.format(date);

        //DB生成 yt_user_video_rcd お気に入り保存用コンテンツテーブル
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase("data/data/com.dalberen.dog.youtube_app_mv_dog/youtube_app_mv_dog.db", null);
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name='yt_user_video_rcd';", null);
        cursor.moveToFirst();
        if (cursor.getString(0).equals("0")) {
            //テーブルが存在しない場合CREATE
            db.execSQL("DROP TABLE IF EXISTS yt_user_video_rcd"); //テーブルの削除
            db.execSQL("CREATE TABLE yt_user_video_rcd\n" +
                    "(\n" +
                    "  uvid integer primary key,\n" + //登録ID
                    "  regdt date NOT NULL,\n" + //登録日時
                    "  status int4 NOT NULL,\n" + //ステータス（０は通常）
                    "  rate int4 NOT NULL,\n" + //お気に入りの時のレート
                    "  user_id text NOT NULL,\n" + //YTのユーザーID
                    "  title text NOT NULL,\n" + //タイトル
                    "  video_id text NOT NULL )");  //動画ID
        }
        cursor.close();

        // A count of "0" means this video id is not yet saved.
        Cursor crc = db.rawQuery("SELECT COUNT(*) FROM yt_user_video_rcd WHERE video_id = ?;", new String[]{ String.valueOf(video_id) });
        crc.moveToFirst();

        if (crc.getString(0).equals("0")) {
                db.execSQL("INSERT INTO yt_user_video_rcd( regdt , status , rate , user_id , title , video_id ) VALUES ( ?, '0', '1', ?, ?, ? )",
                        new Object[]{ set_date, String.valueOf(set_user_id), String.valueOf(set_all_option), String.valueOf(video_id) });
                //お気に入りデータをcsv保存
                put_favorite_csv();
        }
        crc.close();
        db.close();
    }

    //データを削除
    public void del_favorite ( String url , String video_id ){

        //DB生成 yt_user_video_rcd お気に入り保存用コンテンツテーブル
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase("data/data/com.dalberen.dog.youtube_app_mv_dog/youtube_app_mv_dog.db", null);

        // Deleting an id that is not present changes no rows, but the CSV is still rewritten.
        db.execSQL("DELETE FROM yt_user_video_rcd WHERE video_id = ?", new Object[]{ String.valueOf(video_id) });
        db.close();

        //お気に入りデータをcsv保存
        put_favorite_csv();

    }

    //お気に入りデータをcsvとして保存（アプリ起動時の際に使う）
    //読み込み側はMAX500件まで
    public void put_favorite_csv (){

        Context context;
        FileOutputStream out_csv;

        context = MainActivity.getInstance().getApplicationContext();

        //DB生成 yt_user_video_rcd
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase("data/data/com.dalberen.dog.youtube_app_mv_dog/youtube_app_mv_dog.db", null);

        // Newest first, so a reader that caps the row count keeps the most recent favorites.
        Cursor cursor = db.rawQuery("select regdt , status , rate , user_id , title , video_id from yt_user_video_rcd order by regdt DESC ;", null);

        String tmp_str = "";

        while (cursor.moveToNext()) {

            String regdt = cursor.getString(cursor.getColumnIndex("regdt"));
            int status = cursor.getInt(cursor.getColumnIndex("status"));
            int rate = cursor.getInt(cursor.getColumnIndex("rate"));
            String user_id = cursor.getString(cursor.getColumnIndex("user_id"));
            String title = cursor.getString(cursor.getColumnIndex("title"));
            String video_id = cursor.getString(cursor.getColumnIndex("video_id"));

            // Fields are joined with commas, so a comma of the title is written as "%2C", its URL
            // encoding; a newline in it still yields lines that readers will skip.
            tmp_str = tmp_str + regdt + "," + status + "," + rate + "," + user_id + "," + title.replace(",", "%2C") + "," + video_id + "\n";
        }
        cursor.close();
        db.close();

        //１件もデータがない場合も一応ファイルは作成しておく。
        try {
            // MODE_PRIVATE replaces any earlier file; with no rows the file is written empty.
            out_csv = context.openFileOutput("put_favorite_csv.csv", Context.MODE_PRIVATE);
            out_csv.write(tmp_str.getBytes());
            out_csv.close();

            // どうとでも例外処理
        }catch ( Exception ex ){
            ex.printStackTrace();
        }
    }

    //お気に入りデータのcsvを配列として返す
    public String[][] get_favorite_csv (Context context) {
        // split with -1 keeps trailing empty fields, so an empty title still gives six fields;
        // lines with any other field count are skipped. Reading stops once FAVORITE_CSV_ARY_CNT
        // rows are filled, and unused rows stay null. A missing file is caught, so the result is
        // then all null. Titles keep their %2C encoding.
        String line;

        String[] tmp_ary;
        String[][] str_ary= new String[define.FAVORITE_CSV_ARY_CNT][6];

        int cnt = 0;

        try {
            FileInputStream input = context.openFileInput("put_favorite_csv.csv");
            BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));

            cnt = 0; //初期化
            while ((line = reader.readLine()) != null) {
                tmp_ary = line.split(",",-1);

                //must　要素数が6以外は飛ばす
                if ( tmp_ary.length != 6 ){continue;}

                str_ary[cnt][0] = tmp_ary[0];
                str_ary[cnt][1] = tmp_ary[1];
                str_ary[cnt][2] = tmp_ary[2];
                str_ary[cnt][3] = tmp_ary[3];
                str_ary[cnt][4] = tmp_ary[4];
                str_ary[cnt][5] = tmp_ary[5];
                cnt = cnt + 1;

                //500件以上はどうでもいい
                if ( cnt >= define.FAVORITE_CSV_ARY_CNT){break;}
            }

            reader.close();

            // どうとでも例外処理
        }catch ( IOException ex ){
            ex.printStackTrace();
        }
        return str_ary;

    }

}
