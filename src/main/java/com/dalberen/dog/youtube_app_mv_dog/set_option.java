/*
 * Keeps a single option value in the private file set_option.csv. set_option writes the value,
 * get_option reads it back with "0" as the default, and umu_option reports whether a usable line
 * exists.
 */
package com.dalberen.dog.youtube_app_mv_dog;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class set_option {

    //オプションの保存
    public void set_option(Context context , String[] option_ary , int option_ary_len) {

        // A null or empty first entry leaves the file untouched. Otherwise the entry replaces the
        // whole file, written with no trailing newline.
        String li_save_txt = option_ary[0];

        if ( li_save_txt == null || li_save_txt.length() == 0 ){

        }else{
            //オプションデータをcsv保存（とはいっても１行）
            try {
                FileOutputStream out_csv = context.openFileOutput("set_option.csv", Context.MODE_PRIVATE);
                out_csv.write(li_save_txt.getBytes());
                out_csv.close();
                // どうとでも例外処理
            }catch ( Exception ex ){
                ex.printStackTrace();
            }
        }
    }

    //オプションのcsvを配列として返す
    public String[] get_option (Context context) {

        // Only lines without a comma are accepted, and the last such line wins. The result has
        // three slots but only slot 0 is set; if the file is missing, it stays "0".
        String line;

        String[] tmp_ary;
        String[] str_ary= new String[3];
        str_ary[0] = "0";

        try {
            FileInputStream input = context.openFileInput("set_option.csv");
            BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));

            while ((line = reader.readLine()) != null) {
                tmp_ary = line.split(",",-1);

                //must　要素数が1以外は飛ばす
                if ( tmp_ary.length != 1 ){continue;}

                str_ary[0] = tmp_ary[0];
            }
            reader.close();

            // どうとでも例外処理
        }catch ( IOException ex ){
            ex.printStackTrace();
        }
        return str_ary;

    }

    //オプションデータの有無をチェック
    public int umu_option (Context context) {

        // Returns 0 when at least one comma-free line exists, and an empty line counts. It returns
        // -1 when there are none or the file cannot be opened.
        String line;

        String[] tmp_ary;
        int umu_data = -1;

        try {
            FileInputStream input = context.openFileInput("set_option.csv");
            BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));

            umu_data = 0;
            while ((line = reader.readLine()) != null) {
                tmp_ary = line.split(",",-1);

                //must　要素数が1以外は飛ばす
                if ( tmp_ary.length != 1 ){continue;}

                umu_data = umu_data + 1;
            }
            reader.close();

            // どうとでも例外処理
        }catch ( IOException ex ){
            ex.printStackTrace();
        }

        //１件でもデータがあれば、0 それ以外は-1
        if ( umu_data > 0){
            umu_data = 0;
        }else{
            umu_data = -1;
        }
        return umu_data;

    }

}
