/*
 * Background task that downloads a CSV text from the app's server and saves it in the app's files
 * directory. doInBackground takes a mode and a target; only mode "download" and four known targets
 * cause a request, and each target maps to a requested file name, an opt value and a saved file
 * name. The two "date" targets both request mv_ctg_mst.csv with opt=date but save under different
 * names. The task's result is always null.
 */
package com.dalberen.dog.youtube_app_mv_dog;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class get_csv_file extends AsyncTask<String, Void, String> {

    /**
     * Not used by doInBackground, whose branches declare their own local file_nm.
     */
    String file_nm = "";

    @Override
    public String doInBackground(String...param){
        // At least two parameters are required, or indexing throws ArrayIndexOutOfBoundsException;
        // unknown modes or targets do nothing.
        String mode = param[0];
        String target = param[1];
        if("download".equals(mode)){
            if (target != null && target.equals("") == false) {
                if (target.equals("mv_ctg_mst_date_tmp")) {
                    dl_csv_file("date","mv_ctg_mst.csv", "mv_ctg_mst_date_tmp.csv");
                }else if (target.equals("mv_ctg_mst_date")){
                    dl_csv_file("date","mv_ctg_mst.csv", "mv_ctg_mst_date.csv");
                }else if(target.equals("mv_ctg_mst")){
                    String file_nm = target + ".csv";
                    dl_csv_file("file",file_nm, file_nm);
                }else if(target.equals("mv_ctg_url")){
                    String file_nm = target + ".csv";
                    dl_csv_file("file",file_nm, file_nm);
                }
            }
        }

        return null;
    }

    /**
     * Sends a GET with the file name, the user and pass read from string resources and the opt
     * value, reads the whole body, and writes it only if non-empty, so an empty reply leaves any
     * old file as it is. An IOException is printed and swallowed, and the returned array is always
     * empty.
     */
    public String[] dl_csv_file(String opt,String arg, String saveArg) {
        String[] rt_ary = {};

        FileOutputStream fileOutput = null;

        opt = "&opt=" + opt;
        HttpURLConnection con = null;
        String csv_txt = "";
        try {
            // the account is a setting (res/values/settings.xml), not part of the code
            Context context = MainActivity.getInstance().getApplicationContext();
            URL url = new URL("http://app.example/get_mv_csv_data.html?file_nm="+ arg +"&user=" + context.getString(R.string.csv_user) + "&pass=" + context.getString(R.string.csv_pass) + opt);

            // Absolute path into this package's private files directory; an existing file of that
            // name is overwritten.
            String path = "/data/data/com.dalberen.dog.youtube_app_mv_dog/files/" + saveArg;

            con = (HttpURLConnection) url.openConnection();
            con.connect();

            csv_txt = InputStreamToString(con.getInputStream());
            if(csv_txt != null && csv_txt.equals("") == false) {
                fileOutput = new FileOutputStream(path);
                fileOutput.write(csv_txt.getBytes());
                fileOutput.close();
            }
        } catch (IOException e) {
            // 例外
            e.printStackTrace();
        } finally {
            // コネクションを切断
            if (con != null) {
                // Runs in finally, so the connection is released on success and on IOException
                // alike.
                con.disconnect();
            }
        }

        return rt_ary;
    }

    // InputStream型で受け取った文字列をStringに変換して返すメソッド
    static String InputStreamToString(InputStream is) throws IOException {
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = br.readLine()) != null) {
            sb.append(line + "\n");
        }
        br.close();

        return sb.toString();
    }

}
