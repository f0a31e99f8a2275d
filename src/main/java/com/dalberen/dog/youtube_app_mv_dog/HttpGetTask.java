/*
 * Fetches each given URL with GET off the main thread and returns a response body as text. An
 * IOException is printed and skipped, so a failed URL leaves the earlier result in place.
 */
package com.dalberen.dog.youtube_app_mv_dog;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

// 渡されたURLをバックグラウンドでGETする
public class HttpGetTask extends AsyncTask<URL, Void, String> {

    @Override
    protected String doInBackground(URL... urls) {
        String res_txt = "";

        for (URL url : urls) {
            HttpURLConnection con = null;
            try {
                con = (HttpURLConnection) url.openConnection();
                con.connect();

                // Each successful read replaces res_txt, so with several URLs the last body that
                // loaded wins, and "" is returned when none did.
                res_txt = get_csv_file.InputStreamToString(con.getInputStream());
            } catch (IOException e) {
                // 例外
                e.printStackTrace();
            } finally {
                // コネクションを切断
                if (con != null) {
                    con.disconnect();
                }
            }
        }
        return res_txt;
    }
}
