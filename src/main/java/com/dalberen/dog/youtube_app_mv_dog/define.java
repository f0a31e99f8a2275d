/*
 * Holds app-wide constants: the site domain and the base URL that fragments build page addresses
 * from, package names, credential and API key strings, fixed array capacities, and the title,
 * message and target app packages used when sharing the app.
 */
package com.dalberen.dog.youtube_app_mv_dog;

public class define {
    public static final String DOMAIN = "site.example";
    /**
     * Fragments append page paths such as "/ctg.html?ctgid=1&site=s" or "/community.html?site=s"
     * to this base.
     */
    public static final String SITE_URL = "http://site.example";

    public static final String PACKAGE_NM = "com.dalberen.dog.youtube_app_mv_dog";
    public static final String PACKAGE_NM_S = "youtube_app_mv_dog";

    public static final String GET_CSV_USER = "YOUR_CSV_USER";
    public static final String GET_CSV_PASS = "YOUR_CSV_PASS";

    public static final String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";

  /* ファイル・配列 */
    public static final int MV_CTG_MST_ARY_CNT = 2000;
    public static final int FAVORITE_CSV_ARY_CNT = 500;
    public static final int HISTORY_CSV_ARY_CNT = 500;
    public static final int RATING_CSV_ARY_CNT = 2000;
    public static final int MV_CTG_URL_ARY_CNT = 3000;

    public static final String SNS_SEND_TITLE = "犬の百科事典";
    public static final String SNS_SEND_MSG = "犬の百科事典"+ "\n" + "https://play.google.com/store/apps/details?id=com.dalberen.dog.youtube_app_mv_dog";
    /**
     * Package names of the apps offered as share targets.
     */
    public static final String[] SNS_SHAREPACKAGES = {"com.google.android.gm", "jp.naver.line.android", "com.facebook.katana", "com.twitter.android", "com.google.android.apps.plus"};
}
