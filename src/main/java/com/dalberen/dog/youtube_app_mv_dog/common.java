/*
 * Helper routines that turn page URLs into launch targets, copy bundled assets into app-private
 * storage, and keep several private CSV files: per-category ratings, the category master, category
 * URL and class lists, watch history and page history. The master, class and URL tables are cached
 * as arrays on the MainActivity passed in as the Context. The first call whose cached first row is
 * null fills the cache, and later calls return it without touching the file. Master rows go from
 * get_ctg_mst_csv_ary through get_ctg_mst_csv_ko_ary, which adds a flag column, and from there
 * into the rating rebuilds. Rows are joined with commas and split with limit -1, so trailing empty
 * fields still count toward the field-count checks.
 */
package com.dalberen.dog.youtube_app_mv_dog;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Every method works on the Context it is given and never on this instance; extending
 * FragmentActivity brings MODE_PRIVATE from Context into scope for the file writes.
 */
public class common extends FragmentActivity {

    public String[] chk_intent(Context cnt,String[] str,int list_otn)
    {
        String chk_url = str[0];
        String intent_data = str[1];
        String[] res_data = new String[4];

        // A null or empty URL is treated as the index page, so it always resolves to MainActivity.
        if (chk_url == null || chk_url.length()==0)
        {
            chk_url = "http://site.example/index.html";
        }
        String org_url = chk_url;
        // base URL without the query string
        String[] sep_url1 = chk_url.split("\\?", -1);
        // split always returns at least one element, so index 0 is the path without the query even
        // when there is no "?". Only this path is compared with the known pages below.
        chk_url = sep_url1[0];

        set_option so = new set_option();
        // The first option value is passed on as the lang query parameter; the CSV readers below
        // expect it to be "0" or "1".
        String[] p_value = so.get_option(cnt);

        String mv_url_pr = org_url;

        // Picks the separator: "list.html?id=3" becomes "list.html?id=3&lang=0", and "list.html"
        // becomes "list.html?lang=0".
        if(org_url.indexOf("?") != -1){
            mv_url_pr = mv_url_pr + "&lang=" + p_value[0];
        }else{
            mv_url_pr = mv_url_pr + "?lang=" + p_value[0];
        }

        // Each slot is set to "" first, so callers get empty strings rather than nulls when no
        // page matches.
        res_data[0] = "";
        res_data[1] = "";
        res_data[2] = "";
        res_data[3] = "";

        // Both the file name and the bare directory count as the index page.
        if (chk_url.equals("http://site.example/index.html") || chk_url.equals("http://site.example/")) {
            res_data[0] = mv_url_pr;
            res_data[1] = "com.dalberen.dog.youtube_app_mv_dog";
            res_data[2] = "com.dalberen.dog.youtube_app_mv_dog.MainActivity";
            res_data[3] = "";
        }
        else if (chk_url.equals("http://site.example/ctg.html")) {
            res_data[0] = mv_url_pr;
            res_data[1] = "com.dalberen.dog.youtube_app_mv_dog";
            res_data[2] = "com.dalberen.dog.youtube_app_mv_dog.MainActivity";
            res_data[3] = "";
        }
        else if (chk_url.equals("http://site.example/ctg_list.html")) {
            res_data[0] = mv_url_pr;
            res_data[1] = "com.dalberen.dog.youtube_app_mv_dog";
            res_data[2] = "com.dalberen.dog.youtube_app_mv_dog.MainActivity";
            res_data[3] = "";
        }
        else if (chk_url.equals("http://site.example/list.html")) {
            res_data[0] = mv_url_pr;
            res_data[1] = "com.dalberen.dog.youtube_app_mv_dog";
            res_data[2] = "com.dalberen.dog.youtube_app_mv_dog.MainActivity";
            res_data[3] = "";
        }
        else if (chk_url.equals("http://site.example/link.html")) {
            res_data[0] = mv_url_pr;
            res_data[1] = "com.dalberen.dog.youtube_app_mv_dog";
            res_data[2] = "com.dalberen.dog.youtube_app_mv_dog.MainActivity";
            res_data[3] = "";
        }
        else if (chk_url.equals("http://site.example/community.html")) {
            res_data[0] = mv_url_pr;
            res_data[1] = "com.dalberen.dog.youtube_app_mv_dog";
            res_data[2] = "com.dalberen.dog.youtube_app_mv_dog.MainActivity";
            res_data[3] = "";
        }
        else if (chk_url.equals("http://site.example/player.html")) {


            // The URL parsed here already carries the added lang parameter. getQueryParameter
            // returns null when the key is absent, so res_data[3] can be null for a player URL
            // without video_id.
            Uri uri = Uri.parse(mv_url_pr);
            String use_id = uri.getQueryParameter("user_id");
            String video_id = uri.getQueryParameter("video_id");

            res_data[0] = mv_url_pr;
            res_data[1] = "com.dalberen.dog.youtube_app_mv_dog";
            res_data[2] = "com.dalberen.dog.youtube_app_mv_dog.MainActivity";
            res_data[3] = video_id;
        }
        else if (chk_url.equals("http://site.example/favorite.html") ) {
            res_data[0] = mv_url_pr;
            res_data[1] = "com.dalberen.dog.youtube_app_mv_dog";
            res_data[2] = "com.dalberen.dog.youtube_app_mv_dog.MainActivity";
            res_data[3] = "";
        }
        else if (chk_url.equals("http://site.example/history.html") ) {
            res_data[0] = mv_url_pr;
            res_data[1] = "com.dalberen.dog.youtube_app_mv_dog";
            res_data[2] = "com.dalberen.dog.youtube_app_mv_dog.MainActivity";
            res_data[3] = "";
        }
        else if (chk_url.equals("http://site.example/search.html") )
        {
            res_data[0] = mv_url_pr;
            res_data[1] = "com.dalberen.dog.youtube_app_mv_dog";
            res_data[2] = "com.dalberen.dog.youtube_app_mv_dog.MainActivity";
            res_data[3] = "";
        }

        return res_data;
    }

    /**
     * Copies an asset into a private file of the given name, replacing any existing content, in
     * 1024-byte chunks. Returns 0 when the copy succeeds or is skipped because a name is empty,
     * and -1 when opening, reading or writing throws an IOException.
     */
    public int cp_assete_file(Context context, String get_file_name, String cp_file_name) {
        int i = 0;


        boolean partten = true;

        if (get_file_name == null || get_file_name.equals("")) {
            partten = false;
        }
        if (cp_file_name == null || get_file_name.equals("")) {
            partten = false;
        }

        if(partten == true) {
            try {
                InputStream in = context.getAssets().open(get_file_name);
                FileOutputStream out = context.openFileOutput(cp_file_name, MODE_PRIVATE);

                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at the end of the asset, which ends the loop; each pass writes
                // only the len bytes actually read.
                while((len = in.read(buf)) >= 0){
                    out.write(buf, 0, len);
                }
                out.close();
                in.close();

            } catch (IOException e) {
                i = -1;
            }

        }
        return i;
    }

    /**
     * Returns 1 when mv_ctg_rating.csv has at least one line. It returns 0 when the file is empty
     * or missing, since opening a missing file throws an IOException that is caught here. In the 0
     * case the rating file is built from scratch; otherwise it is rebuilt to follow the current
     * category master.
     */
    public int chk_ctg_rating_csv_umu(Context context) {
        int i = 0;
        try{
            InputStream in = context.openFileInput("mv_ctg_rating.csv");
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line = reader.readLine();

            if(line != null){
                i = 1;
            }else{
                i = 0;
            }
            reader.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    if (i == 0) {
        make_mv_ctg_rating(context);
    } else {
        remake_mv_ctg_rating(context);
    }

    return i;

}
    /**
     * Writes one "id,0" line for every master category, replacing the whole file. For example,
     * master ids 10 and 11 give "10,0\n11,0\n".
     */
    public void make_mv_ctg_rating(Context cnt){



        String[][] mv_ctg_mst_csv_ary= new String[define.MV_CTG_MST_ARY_CNT][8];


        String[][] mv_ctg_mst_ary = get_ctg_mst_csv_ko_ary(cnt);

        // Counts the leading rows whose first column is non-null, which is how many rows the
        // master reader filled.
        int mst_cnt = ary_count2(mv_ctg_mst_ary);



        String ctg_rating_all = "";


        for (int i = 0; i < mst_cnt; i++)
        {
            String category_id = mv_ctg_mst_ary[i][0];

            ctg_rating_all = ctg_rating_all
                    +category_id + ","
                    +"0"
                    + "\n";
        }

        try {
            FileOutputStream out = cnt.openFileOutput("mv_ctg_rating.csv", MODE_PRIVATE);
            out.write(ctg_rating_all.getBytes());
            out.close();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }
    /**
     * Rebuilds the rating file so that it holds exactly the master's categories, in master order.
     * A stored rating is kept when its id is still in the master, a new id gets 0, and an id no
     * longer in the master is dropped.
     */
    public void remake_mv_ctg_rating(Context cnt){





        String[][] mv_ctg_rating_csv_ary= new String[define.RATING_CSV_ARY_CNT][8];
        String[][] mv_ctg_mst_csv_ary= new String[define.MV_CTG_MST_ARY_CNT][8];
        int mv_ctg_rating_count=0;

        String[][] mv_ctg_mst_ary = get_ctg_mst_csv_ko_ary(cnt);
        int mst_cnt = ary_count2(mv_ctg_mst_ary);



        String ctg_rating_all = "";

        try{
            InputStream in = cnt.openFileInput("mv_ctg_rating.csv");
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;

            while((line = reader.readLine()) != null)
            {
                // The file must have at most define.RATING_CSV_ARY_CNT lines. A longer file
                // indexes past the array, and that exception is not an IOException, so the catch
                // below does not handle it.
                mv_ctg_rating_csv_ary[mv_ctg_rating_count] = line.split(",", -1);

                mv_ctg_rating_count++;
            }
            reader.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        boolean ary_chk = false;
        // For example, a file holding "10,3" and "12,5" with master ids 10 and 11 becomes
        // "10,3\n11,0\n".
        for (int i = 0; i < mst_cnt; i++)
        {
            String category_id_mst = mv_ctg_mst_ary[i][0];
            // The flag is reset for each master row; otherwise one match would stop later
            // categories from getting their default 0.
            ary_chk = false;

            // keep the stored rating of categories that are still in the master
            for (int j = 0; j < mv_ctg_rating_count; j++)
            {
                String category_id = mv_ctg_rating_csv_ary[j][0];
                // Each stored line must contain a comma, or index 1 is out of range.
                String rating = mv_ctg_rating_csv_ary[j][1];
                if (category_id_mst.equals(category_id) ) {
                    ctg_rating_all = ctg_rating_all
                                    +category_id_mst + ","
                                    + rating + "\n";
                    ary_chk = true;
                    // Setting j to the count ends the inner loop, so when an id appears twice in
                    // the file only its first rating is kept.
                    j = mv_ctg_rating_count;
                }
            }
            if (ary_chk == false) {
                ctg_rating_all = ctg_rating_all
                                +category_id_mst + ","
                                + "0" + "\n";
            }
        }

        try {
            FileOutputStream out = cnt.openFileOutput("mv_ctg_rating.csv", MODE_PRIVATE);
            out.write(ctg_rating_all.getBytes());
            out.close();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }
    /**
     * Rewrites the rating file with the new rating on every line whose id matches and all other
     * lines unchanged. The float is written in Java's string form, so 4f is stored as "4.0" and
     * 3.5f as "3.5". An id not already in the file is not added.
     */
    public void set_mv_ctg_rating(Context cnt,String category_id,float rating) {


        String[][] mv_ctg_rating_csv_ary= new String[define.RATING_CSV_ARY_CNT][8];


        String ctg_rating_all = "";

        try{
            InputStream in = cnt.openFileInput("mv_ctg_rating.csv");
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;

            while((line = reader.readLine()) != null)
            {
                String[] mv_csv_sep = line.split(",", -1);

                String category_id_data  = mv_csv_sep[0];
                // Every line must contain a comma; a line with a single field throws an index
                // exception that the IOException catch does not handle.
                String rating_data  = mv_csv_sep[1];

                if(category_id_data.equals(category_id) )
                {
                    ctg_rating_all = ctg_rating_all
                            +category_id_data + ","
                            +rating
                            + "\n";
                }
                else
                {
                    ctg_rating_all = ctg_rating_all
                            +category_id_data + ","
                            +rating_data
                            + "\n";
                }
            }
            reader.close();



        } catch (IOException e) {
            e.printStackTrace();
        }

        // The write runs even after a failed read. If the file was missing, ctg_rating_all is
        // still "", and an empty file is written.
        try {
            FileOutputStream out = cnt.openFileOutput("mv_ctg_rating.csv", MODE_PRIVATE);
            out.write(ctg_rating_all.getBytes());
            out.close();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }
    /**
     * Returns the stored pairs in file order, with the id in column 0 and the rating in column 1.
     * Rows past the end of the file are left with null columns, so ary_count2 on the result gives
     * the number of lines read. The file must not have more than define.RATING_CSV_ARY_CNT lines.
     */
    public String[][] get_ctg_rating_csv_ary(Context cnt) {
        String[][] mv_ctg_rating_csv_ary= new String[define.RATING_CSV_ARY_CNT][8];

        try{
            InputStream in = cnt.openFileInput("mv_ctg_rating.csv");
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;

            int mv_ctg_rating_count=0;
            while((line = reader.readLine()) != null)
            {
                String[] mv_csv_sep = line.split(",", -1);

                String category_id  = mv_csv_sep[0];
                String rating  = mv_csv_sep[1];

                mv_ctg_rating_csv_ary[mv_ctg_rating_count][0]= category_id;
                mv_ctg_rating_csv_ary[mv_ctg_rating_count][1]= rating;

                mv_ctg_rating_count++;
            }

            reader.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return mv_ctg_rating_csv_ary;
    }


    /**
     * Copies the asset only when no non-empty private file named get_file_name exists. Returns 1
     * whenever both names are non-empty, whatever the copy's outcome, and 0 when either name is
     * null or empty.
     */
    public int chk_cp_assete_file(Context context, String get_file_name, String cp_file_name) {
        int i = 1;

        boolean partten = true;

        if (get_file_name == null || get_file_name.equals("")) {
            partten = false;
        }
        if (cp_file_name == null || cp_file_name.equals("")) {
            partten = false;
        }

        if(partten == true){
            int file_umu = chk_file_umu(get_file_name, context);
            if(file_umu == 0){
                cp_assete_file(context, get_file_name, cp_file_name);
            }

        }else{
            i = 0;
        }
        return i;
    }

    /**
     * When mv_ctg_url.csv is missing or empty, both language versions are seeded from the assets.
     * Returns 1 only when that file already had content before this call, so 0 means the copies
     * were attempted.
     */
    public int chk_dl_mv_ctg_url_csv(Context context) {
        int i = 0;
        int umu = chk_file_umu("mv_ctg_url.csv", context);

        if(umu == 0){
            cp_assete_file(context,"mv_ctg_url.csv","mv_ctg_url.csv");
            cp_assete_file(context,"mv_ctg_url_eng.csv","mv_ctg_url_eng.csv");

        }

        if(umu == 1){
            i = 1;
        }

        return i;
    }
    /**
     * Returns the category URL rows for the current language, loading them from the matching
     * private file only when the cached array's first row is null. The Context must be the
     * MainActivity whose mv_ctg_url_csv_ary field holds a non-null array of at least
     * define.MV_CTG_URL_ARY_CNT rows. Rows are written straight into that cached array.
     */
    public String[][] get_mv_ctg_url_csv(Context context,int do_download) {
        String file_name = "";
        String[][] mv_ctg_url_csv_ary = new String[define.MV_CTG_URL_ARY_CNT][7];


        MainActivity app_inst = (MainActivity)context;
        mv_ctg_url_csv_ary = app_inst.mv_ctg_url_csv_ary;
        int umu = 0;
        // Only the first row is checked, so a cache that loaded nothing is read from the file
        // again on the next call.
        umu = ary_umu2(mv_ctg_url_csv_ary);
        if(umu == 0){
            set_option so = new set_option();
            String[] p_value = so.get_option(context);
            String lang = p_value[0];

            int ary_cnt = 0;

            // Language "0" reads the default file and "1" reads the English one; any other value
            // leaves file_name empty.
            if(lang.equals("0")){
                file_name = "mv_ctg_url.csv";
            }else if(lang.equals("1")){
                file_name = "mv_ctg_url_eng.csv";
            }

            try{
                InputStream in = context.openFileInput(file_name);
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                String line;

                while((line = reader.readLine()) != null){
                    String[] csv_sep = line.split(",", -1);

                    // A row is taken only when it has exactly 7 fields and its column 3 equals the
                    // current language. Loading stops after define.MV_CTG_URL_ARY_CNT accepted
                    // rows.
                    if(csv_sep.length == 7){
                        String lang_data  = csv_sep[3];
                        if(lang.equals(lang_data)){
                            mv_ctg_url_csv_ary[ary_cnt] = csv_sep;
                            ary_cnt++;
                        }
                        if(ary_cnt >= define.MV_CTG_URL_ARY_CNT){
                            break;
                        }
                    }
                }
                reader.close();

            }catch(IOException e){
                e.printStackTrace();
            }
            app_inst.mv_ctg_url_csv_ary = mv_ctg_url_csv_ary;
        }

        // When do_download is 1, a refresh of mv_ctg_url is started whether or not the cache was
        // filled. The array returned is the one loaded or cached before that download.
        if(do_download == 1){
            get_csv_file get_mv_ctg_url = new get_csv_file();
            String[] task_url_param = {"download", "mv_ctg_url"};

            get_mv_ctg_url.execute(task_url_param);

        }

        return mv_ctg_url_csv_ary;
    }


    /**
     * Decides whether the category master must be fetched and returns 1 when mv_ctg_mst.csv had
     * content or was just copied from the assets. If neither the master nor its date file exists,
     * the bundled master is copied and nothing is downloaded. If only the master exists, it and
     * its date are downloaded. If both exist, they are downloaded only when the last downloaded
     * date differs from the stored one.
     */
    public int chk_dl_ctg_mst_csv(Context cnt){

        // The temporary date is read before the new download of it is started, so the comparison
        // below uses the value already on disk.
        String mv_ctg_mst_date_tmp_old = get_ctg_mst_csv_date_tmp_data(cnt);
        get_csv_file get_date_tmp=new get_csv_file();
        get_date_tmp.execute("download", "mv_ctg_mst_date_tmp");

        int file_w = 0;
        int dl_flg = 0;

        int mst_umu = chk_file_umu("mv_ctg_mst.csv", cnt);
        int date_umu = chk_file_umu("mv_ctg_mst_date.csv", cnt);

        if(mst_umu == 0 && date_umu == 0){
            cp_assete_file(cnt,"mv_ctg_mst.csv","mv_ctg_mst.csv");
            file_w = 0;
            // mst_umu is set to 1 after the copy without checking its result, so the return value
            // reports 1 even if the copy failed.
            mst_umu = 1;
        }
        else if(mst_umu == 1 && date_umu == 0){
            file_w = 1;
        }
        else if(mst_umu == 1 && date_umu == 1){

            // download again when the server date differs from the local one
            if(!mv_ctg_mst_date_tmp_old.equals(get_ctg_mst_csv_date_data(cnt))){
                // For example, a temporary date of "A" against a stored date of "B" triggers the
                // download; equal strings skip it.
                file_w = 1;
            }
        }


        if(file_w == 1 && dl_flg == 0){
            get_csv_file get_ctg_mst = new get_csv_file();
            get_csv_file get_ctg_mst_date = new get_csv_file();
            get_ctg_mst.execute("download", "mv_ctg_mst");
            get_ctg_mst_date.execute("download", "mv_ctg_mst_date");
        }

        return mst_umu;
    }


    /**
     * Returns 1 when the private file exists and has at least one line; a first line that is empty
     * but ends in a newline still counts. Returns 0 for a null or empty name, a missing file, or a
     * zero-length file.
     */
    public int chk_file_umu(String file_name, Context cnt){
        int i = 0;

        if(file_name != null && !file_name.equals("")){
            try{
                InputStream in = cnt.openFileInput(file_name);
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                String line = reader.readLine();

                if(line != null){
                    i = 1;
                }
                reader.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return i;
    }


    /**
     * Returns the first field of the last line of mv_ctg_mst_date_tmp.csv, or "" when the file is
     * missing or empty. For example, "x,y\nz" gives "z".
     */
    public String get_ctg_mst_csv_date_tmp_data(Context cnt){
        String[][] mv_ctg_date_tmp = new String[1][1];
        String mv_ctg_date_tmp_str = "";

        try{
            InputStream in = cnt.openFileInput("mv_ctg_mst_date_tmp.csv");
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;

            while((line = reader.readLine()) != null)
            {
                String[] str = line.split(",", -1);
                mv_ctg_date_tmp_str = str[0];
            }
            reader.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return mv_ctg_date_tmp_str;
    }
    /**
     * Same rule as the method above, applied to the stored date file mv_ctg_mst_date.csv.
     */
    public String get_ctg_mst_csv_date_data(Context cnt){
        String[][] mv_ctg_date = new String[1][1];
        String mv_ctg_date_str = "";

        try{
            InputStream in = cnt.openFileInput("mv_ctg_mst_date.csv");
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;

            while((line = reader.readLine()) != null)
            {
                String[] str = line.split(",", -1);
                mv_ctg_date_str = str[0];
            }
            reader.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return mv_ctg_date_str;
    }

    /**
     * Returns the category class rows for the current language, cached on
     * MainActivity.ctg_class_csv_ary like the URL table. Each line must have at least 5 fields.
     * Columns are assigned into existing rows, so the cached array's rows must already be
     * allocated and must outnumber the file's lines.
     */
    public String[][] get_mv_ctg_class_csv_ary(Context cnt)
    {
        String[][] mv_ctg_class_csv_ary = new String[2000][5];

        MainActivity app_inst = (MainActivity)cnt;
        mv_ctg_class_csv_ary = app_inst.ctg_class_csv_ary;
        int umu = 0;
        umu = ary_umu2(mv_ctg_class_csv_ary);
        if(umu == 0){
            set_option so = new set_option();
            String[] p_value = so.get_option(cnt);
            String lang = p_value[0];

            String inner_file_name = "";
            // Language "0" reads mv_ctg_class.csv and "1" reads mv_ctg_class_eng.csv; any other
            // value leaves the name empty.
            if (lang.equals("0")) {
                inner_file_name = "mv_ctg_class.csv";
            } else if (lang.equals("1")) {
                inner_file_name = "mv_ctg_class_eng.csv";
            }


            try{
                InputStream in = cnt.openFileInput(inner_file_name);
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                String line;

                int mv_ctg_class_csv_cnt_loc=0;
                while((line = reader.readLine()) != null){
                    String[] mv_csv_sep = line.split(",", -1);
                    mv_ctg_class_csv_ary[mv_ctg_class_csv_cnt_loc][0] = mv_csv_sep[0];
                    mv_ctg_class_csv_ary[mv_ctg_class_csv_cnt_loc][1] = mv_csv_sep[1];
                    mv_ctg_class_csv_ary[mv_ctg_class_csv_cnt_loc][2] = mv_csv_sep[2];
                    mv_ctg_class_csv_ary[mv_ctg_class_csv_cnt_loc][3] = mv_csv_sep[3];
                    mv_ctg_class_csv_ary[mv_ctg_class_csv_cnt_loc][4] = mv_csv_sep[4];

                    mv_ctg_class_csv_cnt_loc++;

                }
                reader.close();

            }catch(IOException e){
                e.printStackTrace();
            }
            app_inst.ctg_class_csv_ary = mv_ctg_class_csv_ary;
        }
        return mv_ctg_class_csv_ary;
    }



    /**
     * Returns the raw category master, one split line per row, cached on
     * MainActivity.ctg_mst_csv_ary. Each row is replaced by the split array, so its width is the
     * line's field count and not the 15 allocated here. The cached array must have more rows than
     * the file has lines.
     */
    public String[][] get_ctg_mst_csv_ary(Context cnt)
    {
        String[][] mv_ctg_mst_csv_ary = new String[define.MV_CTG_MST_ARY_CNT][15];
        MainActivity app_inst = (MainActivity)cnt;
        mv_ctg_mst_csv_ary = app_inst.ctg_mst_csv_ary;
        int umu = 0;
        umu = ary_umu2(mv_ctg_mst_csv_ary);
        if(umu == 0){


            try{
                InputStream in = cnt.openFileInput("mv_ctg_mst.csv");
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                String line;

                int mv_ctg_mst_csv_cnt_loc=0;
                while((line = reader.readLine()) != null){
                    String[] mv_csv_sep = line.split(",", -1);
                    mv_ctg_mst_csv_ary[mv_ctg_mst_csv_cnt_loc] = mv_csv_sep;
                    mv_ctg_mst_csv_cnt_loc++;
                }
                reader.close();

            }catch(IOException e){
                e.printStackTrace();
            }
            app_inst.ctg_mst_csv_ary = mv_ctg_mst_csv_ary;
        }

        return mv_ctg_mst_csv_ary;
    }

    /**
     * Builds the flagged master from the raw one and caches it on MainActivity.ctg_mst_csv_ko_ary.
     * Source columns 0 to 7 are copied unchanged, the flag goes into column 8, and source columns
     * 8 and 9 move to 10 and 11. Every source row must have at least 10 fields, and the cached
     * rows must be allocated with at least 11 columns.
     */
    public String[][] get_ctg_mst_csv_ko_ary(Context cnt)
    {
        String[][] mv_ctg_mst_csv_ary = new String[define.MV_CTG_MST_ARY_CNT][15];
        String[][] mv_ctg_mst_ko_ary = new String[define.MV_CTG_MST_ARY_CNT][15];
        String[][] mv_ctg_mst_aru_ary = new String[define.MV_CTG_MST_ARY_CNT][15];
        MainActivity app_inst = (MainActivity)cnt;
        mv_ctg_mst_csv_ary = app_inst.ctg_mst_csv_ko_ary;
        int umu = 0;
        umu = ary_umu2(mv_ctg_mst_csv_ary);
        if(umu == 0){

            mv_ctg_mst_aru_ary = get_ctg_mst_csv_ary(cnt);
            int mv_ctg_mst_csv_cnt_loc=0;

            // The flag search compares every pair of rows, so the work grows with the square of
            // the master size.
            int mv_ctg_mst_ary_cnt = ary_count2(mv_ctg_mst_aru_ary);

            for (int i = 0; i < mv_ctg_mst_ary_cnt; i++)
            {
                String category_id  = mv_ctg_mst_aru_ary[i][0];
                String category     = mv_ctg_mst_aru_ary[i][1];
                String category_class = mv_ctg_mst_aru_ary[i][2];
                String category_g     = mv_ctg_mst_aru_ary[i][3];
                String category_kid   = mv_ctg_mst_aru_ary[i][4];
                String category_move  = mv_ctg_mst_aru_ary[i][5];

                String category_title     = mv_ctg_mst_aru_ary[i][6];
                String category_title_oya = mv_ctg_mst_aru_ary[i][7];
                String category_title_eng = mv_ctg_mst_aru_ary[i][8];
                String category_title_oya_eng = mv_ctg_mst_aru_ary[i][9];

                // 2 when another category names this one as its parent
                int  has_ko_flg = 0;
                // j covers every row, including row i, so a row whose column 1 equals its own id
                // flags itself.
                for ( int j = 0; j < mv_ctg_mst_ary_cnt; j++ )
                {
                    String category_id_j  = mv_ctg_mst_aru_ary[j][0];
                    String category_j  = mv_ctg_mst_aru_ary[j][1];

                    // For example, with rows (5, parent "0") and (7, parent "5"), row 5 gets flag
                    // "2" and row 7 gets "0".
                    if (category_id.equals(category_j))
                    {

                        has_ko_flg = 2;
                        // Setting j past the end stops at the first child found; the flag is the
                        // same however many children exist.
                        j = mv_ctg_mst_ary_cnt;
                    }
                }

                mv_ctg_mst_csv_ary[mv_ctg_mst_csv_cnt_loc][0] = category_id;
                mv_ctg_mst_csv_ary[mv_ctg_mst_csv_cnt_loc][1] = category;
                mv_ctg_mst_csv_ary[mv_ctg_mst_csv_cnt_loc][2] = category_class;
                mv_ctg_mst_csv_ary[mv_ctg_mst_csv_cnt_loc][3] = category_g;
                mv_ctg_mst_csv_ary[mv_ctg_mst_csv_cnt_loc][4] = category_kid;
                mv_ctg_mst_csv_ary[mv_ctg_mst_csv_cnt_loc][5] = category_move;
                mv_ctg_mst_csv_ary[mv_ctg_mst_csv_cnt_loc][6] = category_title;
                mv_ctg_mst_csv_ary[mv_ctg_mst_csv_cnt_loc][7] = category_title_oya;
                mv_ctg_mst_csv_ary[mv_ctg_mst_csv_cnt_loc][8] = String.valueOf(has_ko_flg);
                mv_ctg_mst_csv_ary[mv_ctg_mst_csv_cnt_loc][9] = category_title_eng;
                mv_ctg_mst_csv_ary[mv_ctg_mst_csv_cnt_loc][10] = category_title_oya_eng;
                mv_ctg_mst_csv_cnt_loc++;

            }

            app_inst.ctg_mst_csv_ko_ary = mv_ctg_mst_csv_ary;
        }
        return mv_ctg_mst_csv_ary;
    }



    /**
     * url_param is {url, video_id, title, thumbnail, date_time}. Fields are joined with commas,
     * so a comma of the url or the title is kept as "%2C" and the row still splits into 5 fields.
     * cnt is not read.
     */
    public void add_history_list(Context context,String[] url_param,int cnt)
    {


        String url          = url_param[0];
        String video_id     = url_param[1];
        String title        = url_param[2];
        String thumbnail    = url_param[3];
        String date_time    = url_param[4];

        String save_str = "";
        String fv_history_url_str_B = "";

        String[] sep_url = url.split("\\?", -1);
        // Only the path is compared, so any query string is allowed on a player URL.
        String url_no_q = sep_url[0];

        if (url_no_q.equals("http://site.example/player.html")) {

            String[] fv_history_url_ary_B = new String[define.HISTORY_CSV_ARY_CNT];
            int fv_history_url_count_B=0;

            // Entries with an empty video_id or title are ignored and the file is left unchanged.
            if(video_id.length() != 0 && title.length() != 0) {

                    save_str = url.replace(",", "%2C")+","+video_id+","+title.replace(",", "%2C")+","+thumbnail+","+date_time;
                try {
                    InputStream in = context.openFileInput("history_list_data.csv");
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));

                    String line;
                    fv_history_url_count_B=0;
                    // Keeps the stored rows that have 5 fields and a date_time different from the
                    // new one, so a row with the same timestamp is replaced instead of duplicated.
                    // A missing file is caught below and leaves no old rows.
                    while ((line = reader.readLine()) != null) {


                        if (line.length() != 0) {

                            String[] line_str_B = line.split(",", -1);
                            if (line_str_B.length == 5) {
                                String news_url    = line_str_B[0];
                                String news_video_id    = line_str_B[1];
                                String news_title       = line_str_B[2];
                                String news_thumbnail   = line_str_B[3];
                                String news_date_time   = line_str_B[4];


                            if (!news_date_time.equals(date_time)) {
                                    fv_history_url_ary_B[fv_history_url_count_B] = line;
                                    fv_history_url_count_B++;
                                }
                            }
                        }
                    }
                    reader.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }

                if(save_str.length() != 0){
                    fv_history_url_str_B = fv_history_url_str_B + save_str + "\n";
                }


                // The new entry is written first, then older rows follow until the total reaches
                // define.HISTORY_CSV_ARY_CNT. For example, with a limit of 3 the file keeps the
                // new row and the two most recent older ones.
                int fv_sv_cnt = 1;
                for(int i = 0; i < fv_history_url_count_B; i++) {
                    if(fv_history_url_str_B.length() != 0){
                        // save_str already ends with a newline, so this also puts a blank line
                        // before the first older row. Readers skip such lines because they do not
                        // split into 5 fields.
                        fv_history_url_str_B = fv_history_url_str_B + "\n";
                    }
                    fv_history_url_str_B = fv_history_url_str_B + fv_history_url_ary_B[i];

                    fv_sv_cnt++;
                    if(fv_sv_cnt >= define.HISTORY_CSV_ARY_CNT){
                        break;
                    }
                }

                try {
                    FileOutputStream out = context.openFileOutput("history_list_data.csv", MODE_PRIVATE);
                    out.write(fv_history_url_str_B.getBytes());
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


    }

    /**
     * Returns 1 when some row has this category id in column 0 and "1" in column 4, and 0
     * otherwise. Rows are scanned up to the first null one, and each must have at least 5 columns.
     */
    public int chk_mv_ctgid(String[][] mv_ctg_url_ary,String category_id)
    {
        int mv_ctg_url_ary_cnt = ary_count2(mv_ctg_url_ary);
        int chk = 0;

        for ( int j = 0; j < mv_ctg_url_ary_cnt; j++ )
        {
            String ctg_id = mv_ctg_url_ary[j][0];
            String ctg_flg = mv_ctg_url_ary[j][4];

            if ( ctg_id.equals(category_id) && ctg_flg.equals("1") )
            {
                chk = 1;
                j = mv_ctg_url_ary_cnt;
            }
        }
        return chk;
    }
    /**
     * Returns up to define.HISTORY_CSV_ARY_CNT history rows in file order, newest first as
     * add_history_list writes them. Lines without exactly 5 fields, blank ones included, are
     * skipped, and unused rows keep null columns.
     */
    public String[][] get_history_list_csv(Context context){

        String[][] history_list_ary_tmp = new String[define.HISTORY_CSV_ARY_CNT][5];

        int pl_ary_cnt = 0;

        try{
            InputStream in = context.openFileInput("history_list_data.csv");
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));

            String line;
            while((line = reader.readLine()) != null){


                String[] line_str = line.split(",", -1);
                if (line_str.length == 5) {

                    history_list_ary_tmp[pl_ary_cnt][0] = line_str[0];
                    history_list_ary_tmp[pl_ary_cnt][1] = line_str[1];
                    history_list_ary_tmp[pl_ary_cnt][2] = line_str[2];
                    history_list_ary_tmp[pl_ary_cnt][3] = line_str[3];
                    history_list_ary_tmp[pl_ary_cnt][4] = line_str[4];

                    pl_ary_cnt++;
                    if(pl_ary_cnt >= define.HISTORY_CSV_ARY_CNT){
                        break;
                    }
                }
            }

            reader.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return history_list_ary_tmp;
    }

    /**
     * Truncates the page history to an empty file, or creates it empty; cnt is not read.
     */
    public void clear_pg_history(Context context,int cnt){

        try{
            FileOutputStream out = context.openFileOutput("pg_history_data.csv", MODE_PRIVATE);
            out.write("".getBytes());
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends a "url,video_id,date" line to the page history unless the last stored entry has the
     * same url and video_id. The date is not compared, so revisiting the current page at a new
     * time adds nothing.
     */
    public void add_pg_history(Context context,String[] pg_history_param,int save_flg){


        // a comma of the url is kept as "%2C", so the row still splits into 3 fields
        String url = pg_history_param[0].replace(",", "%2C");
        String video_id = pg_history_param[1];
        String create_date_time = pg_history_param[2];

        String save_str = "";
        String play_whole_history_str = "";
        String pg_history_last = "";

        // An empty video_id skips the whole update, so such pages never enter the history.
        if(video_id.length() != 0) {
            save_str = url+","+video_id+","+create_date_time;

            // true when the last entry already is this page
            boolean chk = false;

            try {
                InputStream in = context.openFileInput("pg_history_data.csv");
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));


                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.length() != 0) {

                        if(play_whole_history_str.length() != 0){
                            play_whole_history_str = play_whole_history_str + "\n";
                        }
                        play_whole_history_str = play_whole_history_str + line;
                        pg_history_last = line;
                    }
                }
                reader.close();

                // With a missing or empty file pg_history_last stays "". That string splits into
                // one field, so chk stays false and the new entry is written.
                if(pg_history_last != null){
                    String[] pg_history_last_str = pg_history_last.split(",", -1);
                    if(pg_history_last_str.length == 3){
                        String history_last_url = pg_history_last_str[0];
                        String history_last_video_id = pg_history_last_str[1];
                        String history_last_create_date_time = pg_history_last_str[2];
                        // The url here already has its commas replaced, which matches the form
                        // stored in the file.
                        if(history_last_url.equals(url) && history_last_video_id.equals(video_id)){
                            chk = true;
                        }
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            if(chk == false){

                if(play_whole_history_str.length() != 0){
                    play_whole_history_str = play_whole_history_str + "\n";
                }
                play_whole_history_str = play_whole_history_str + save_str;

                try {
                    FileOutputStream out = context.openFileOutput("pg_history_data.csv", MODE_PRIVATE);
                    out.write(play_whole_history_str.getBytes());
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }


        }

    }

    /**
     * Removes the last entry from the page history and returns the three fields of the entry
     * before it, which becomes the new last line. For example, entries A, B, C are rewritten as A,
     * B, and B's fields are returned. With one entry or none, the file becomes empty and three
     * empty strings are returned.
     */
    public String[] get_pg_history(Context context,int save_flg){




        String[][] play_whole_history_ary = new String[500][3];
        String[] res_data = new String[3];

        int play_whole_history_ary_cnt = 0;
        String pg_history_all_new = "";

        try {
            InputStream in = context.openFileInput("pg_history_data.csv");
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));


            String line;
            String pg_history_last = "";
            // the last entry is left out of the rewritten history
            while ((line = reader.readLine()) != null) {
                if(line.length() != 0){

                    // Each line is appended only after a later non-empty line has been read, so
                    // the final line is held back and never reaches pg_history_all_new.
                    if(pg_history_last.length() != 0){
                        if(pg_history_all_new.length() != 0){
                            pg_history_all_new = pg_history_all_new + "\n";
                        }
                        pg_history_all_new = pg_history_all_new + pg_history_last;
                    }

                    String[] line_str = line.split(",", -1);
                    // Only rows with exactly three fields count toward the returned index, but
                    // every non-empty line (malformed ones included) is kept in the rewritten
                    // file. The array keeps its last rows (500), since add_pg_history sets no limit.
                    if (line_str.length == 3) {

                        play_whole_history_ary[play_whole_history_ary_cnt % play_whole_history_ary.length][0] = line_str[0];
                        play_whole_history_ary[play_whole_history_ary_cnt % play_whole_history_ary.length][1] = line_str[1];
                        play_whole_history_ary[play_whole_history_ary_cnt % play_whole_history_ary.length][2] = line_str[2];
                        play_whole_history_ary_cnt++;
                    }


                    pg_history_last = line;
                }
            }

            reader.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        res_data[0] = "";
        res_data[1] = "";
        res_data[2] = "";

        // the entry before the current page
        int next_hit_no = play_whole_history_ary_cnt - 2;

        // Fewer than two well-formed entries leave next_hit_no negative, so the result stays as
        // empty strings.
        if(next_hit_no >= 0 ) {
            res_data[0] = play_whole_history_ary[next_hit_no % play_whole_history_ary.length][0];
            res_data[1] = play_whole_history_ary[next_hit_no % play_whole_history_ary.length][1];
            res_data[2] = play_whole_history_ary[next_hit_no % play_whole_history_ary.length][2];
        }

        // A missing file is rewritten as an empty file here, because the write runs after any read
        // failure.
        try {
            FileOutputStream out = context.openFileOutput("pg_history_data.csv", MODE_PRIVATE);
            out.write(pg_history_all_new.getBytes());
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res_data;
    }

    /**
     * Counts elements from the start up to the first null, so {"a","b",null,"c"} gives 2. Setting
     * i to the length ends the loop at that null.
     */
    public int	ary_count1(String[] ary)
    {
        int re_code = 0;
        for (int i = 0; i < ary.length; i++)
        {
            if (ary[i] != null)
            {
                re_code++;
            }
            else
            {
                i = ary.length;
            }
        }
        return re_code;
    }

    /**
     * Same count by rows, judged on column 0 only. Every row reached must itself be non-null.
     */
    public int	ary_count2(String[][] ary)
    {
        int re_code = 0;
        for (int i = 0; i < ary.length; i++)
        {
            if (ary[i][0] != null)
            {
                re_code++;
            }
            else
            {
                i = ary.length;
            }
        }
        return re_code;
    }


    // only the first element is checked
    public int ary_umu1(String[] ary)
    {
        // Returns 1 when the first element is non-null, and 0 when it is null or the array is
        // empty.
        int re_code = 0;
        for (int i = 0; i < ary.length; i++)
        {
            if (ary[i] != null)
            {
                re_code = 1;
                i = ary.length;
            }
            else
            {
                re_code = 0;
                i = ary.length;
            }
        }
        return re_code;
    }

    // only the first row is checked
    public int ary_umu2(String[][] ary)
    {
        // Returns 1 when the first row's column 0 is non-null, and 0 otherwise or for an empty
        // array. The cache readers use this to decide whether to load from file.
        int re_code = 0;
        for (int i = 0; i < ary.length; i++)
        {
            if (ary[i][0] != null)
            {
                re_code = 1;
                i = ary.length;
            }
            else
            {
                re_code = 0;
                i = ary.length;
            }
        }
        return re_code;
    }


    /**
     * Returns "" for null or empty input, and otherwise the form-encoded UTF-8 text, so "a b&c"
     * becomes "a+b%26c". UTF-8 is a charset every Java platform must support, so the catch that
     * returns the input unchanged is not expected to run.
     */
    public String urlencoder(String str_data)
    {
        String result = "";

        if (  !(str_data != null && !str_data.equals("")  )  ){
            return "";
        }else{
            try {
                result = URLEncoder.encode(str_data, "UTF-8");
                return result;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return str_data;
            }
        }

    }

    /**
     * Looks up a category id in the flagged master and returns its title for the current language.
     * Returns "" when the id is not found or the language is neither "0" nor "1".
     */
    public String get_ctg_title(Context cnt, String category_id_data) {

        String[][] mv_ctg_mst_tmp = new String[define.MV_CTG_MST_ARY_CNT][9];

        set_option so = new set_option();
        String[] p_value = so.get_option(cnt);
        String lang = p_value[0];

        String[][] mv_ctg_mst_csv_ary = get_ctg_mst_csv_ko_ary(cnt);
        int mv_ctg_mst_csv_ary_cnt = ary_count2(mv_ctg_mst_csv_ary);
        String str = "";

        for (int i = 0; i < mv_ctg_mst_csv_ary_cnt; i++) {
            String category_id_d = mv_ctg_mst_csv_ary[i][0];
            String category_d = mv_ctg_mst_csv_ary[i][1];
            String category_class_d = mv_ctg_mst_csv_ary[i][2];
            String category_g_d     = mv_ctg_mst_csv_ary[i][3];
            String category_kid_d   = mv_ctg_mst_csv_ary[i][4];
            String category_move_d  = mv_ctg_mst_csv_ary[i][5];
            String category_title_d         = mv_ctg_mst_csv_ary[i][6];
            String category_title_oya_d     = mv_ctg_mst_csv_ary[i][7];
            String category_title_eng_d     = mv_ctg_mst_csv_ary[i][9];
            String category_title_oya_eng_d = mv_ctg_mst_csv_ary[i][10];


            if (category_id_data.equals(category_id_d)) {

                if (lang.equals("0")) {
                    str = category_title_d;
                } else if (lang.equals("1")) {
                    // Column 7 holds the English name, as MyTreeItemAdapter reads it; columns 9
                    // and 10 hold the category's link URLs.
                    str = category_title_oya_d;
                }
                // Setting i to the count stops at the first row with this id.
                i = mv_ctg_mst_csv_ary_cnt;
            }
        }
        return str;
    }


    /**
     * Returns column 5 of the first raw master row whose id matches, or "" when none does. Rows
     * must have at least 6 fields.
     */
    public String get_id(Context cnt, String category_id_data){
        String[][] mv_ctg_mst_csv_ary = get_ctg_mst_csv_ary(cnt);
        int mv_ctg_mst_csv_ary_cnt = ary_count2(mv_ctg_mst_csv_ary);
        String str = "";
        for (int i = 0; i < mv_ctg_mst_csv_ary_cnt; i++)
        {

            String category_id_d = mv_ctg_mst_csv_ary[i][0];
            String category_move = mv_ctg_mst_csv_ary[i][5];

            if(category_id_data.equals(category_id_d))
            {

                str =category_move;
                i =mv_ctg_mst_csv_ary_cnt;
            }
        }

        return str;
    }


}
