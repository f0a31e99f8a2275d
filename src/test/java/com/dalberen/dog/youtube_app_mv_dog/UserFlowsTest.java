/*
 * Drives MainActivity under Robolectric the way a user would, by tapping tabs, tree rows, dialog
 * items, links and buttons, and then checks three things: which page fragment is current, the URL
 * that page loaded, and the CSV files the app keeps in its files directory. Launching, clicking,
 * file access and polling come from AppTestBase and Host. The two helpers here read label texts
 * and find a category row by its shown name. Results that appear only after a call returns, such
 * as the backend registration, topic subscription, favorite writes and the master refresh, are
 * polled with waitFor instead of asserted at once. The backend field is shared test state, and
 * refresh_savesTheServersMasterAndDate swaps it for a server that serves a changed master file.
 */
package com.dalberen.dog.youtube_app_mv_dog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toolbar;

import com.google.android.youtube.player.YouTubePlayerFragment;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** One test for each thing a user does with the app, driven the way a user does it. */
public class UserFlowsTest extends AppTestBase {

    /**
     * Runs before every test, so each one starts with option value "0". The launch test shows that
     * this value gives Japanese tab titles and lang=0 in page URLs. option_english deletes
     * set_option.csv after this runs so that the language dialog appears.
     */
    @Before
    public void chooseJapanese() {
        new set_option().set_option(context, new String[]{"0"}, 1);
    }

    /**
     * Collects the text of each TextView that findAll returns under root for the id, keeping
     * findAll's order, because the assertions compare whole ordered lists. The tab checks pass id
     * 0 to read the tab strip's titles.
     */
    private static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        for (TextView view : findAll(root, TextView.class, id)) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    /** The row of the category tree that shows a name. */
    private static View row(Activity activity, String name) {
        // Matches labels on the current page by exact text and returns the label's parent, which
        // is the row. Tests then tap the row itself or find its rating bar, icons and buttons
        // inside it. Children of a closed branch are not listed, so tests open the parent's branch
        // first, as links_ does before using チワワ.
        for (TextView label : findAll(Host.currentPage(activity).getView(), TextView.class, R.id.text_label)) {
            if (label.getText().toString().equals(name)) {
                return (View) label.getParent();
            }
        }
        // Failing with the row's name makes a missing row show up as a readable assertion failure
        // instead of a later null dereference.
        throw new AssertionError("no row " + name);
    }

    /**
     * Tab 1 is the category tree, the second title in the tab list.
     */
    private MainActivity openTree() {
        MainActivity activity = launch();
        clickTab(activity, 1);
        return activity;
    }

    /**
     * Opens the player from a link on the top page, which is the route a user takes, instead of
     * starting the player page directly.
     */
    private MainActivity openPlayer(String url) {
        MainActivity activity = launch();
        tapLink(activity, Host.currentPage(activity), url);
        return activity;
    }

    @Test
    public void launch_copiesDataClearsHistoryAndShowsTheTopPage() throws Exception {
        // A stale history line written before launch must not survive: after launch the history
        // file holds exactly one line, for the top page.
        writeFile("pg_history_data.csv", "http://site.example/ctg.html?ctgid=1,0,ctg_fragment");
        // Cleared so that the final waitFor can only pass on a lang_0 subscription made by this
        // launch.
        FirebaseMessaging.getInstance().getTopics().clear();
        MainActivity activity = launch();

        // The bundled category master is expected in the files directory once launch returns.
        assertTrue(new File(context.getFilesDir(), "mv_ctg_mst.csv").exists());
        String[] history = readFile("pg_history_data.csv").split("\n");
        assertEquals(1, history.length);
        // Each history line ends with a 0 field and the page's fragment kind, and the launched
        // page is recorded as top_fragment.
        assertTrue(history[0].endsWith(",0,top_fragment"));
        assertTrue(activity.getActionBar() != null);
        assertEquals("犬の百科事典", ((TextView) activity.findViewById(R.id.app_title)).getText().toString());
        assertEquals(Arrays.asList("トップ", "分類", "お気に入り", "みんなの声", "リンク"), texts(activity.findViewById(R.id.tabs), 0));
        Fragment page = Host.currentPage(activity);
        assertTrue(page instanceof fragment_top);
        // Only the start of the top URL is fixed, including lang=0. startsWith leaves anything
        // appended after it unchecked.
        assertTrue(Host.loadedUrl(page).startsWith("http://site.example/index.html?site=s&lang=0&site=s&fvideo=&hvideo="));
        String aid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The device's ANDROID_ID must reach the backend. This is polled because the report may
        // arrive after launch returns.
        waitFor(() -> backend.aids.contains(aid));
        waitFor(() -> FirebaseMessaging.getInstance().getTopics().contains("lang_0"));
    }

    @Test
    public void option_english_restartsTheAppInEnglish() {
        // Without the option file the app asks for a language in a dialog titled 言語.
        context.deleteFile("set_option.csv");
        MainActivity activity = launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("言語", shadowOf(dialog).getTitle().toString());

        // Item 1 is English. Choosing it stores "1" as the first option, starts a new activity
        // with app_refresh_flg 1 and finishes this one.
        shadowOf(dialog).clickOnItem(1);
        assertEquals("1", new set_option().get_option(context)[0]);
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, restart.getIntExtra("app_refresh_flg", 0));
        assertTrue(activity.isFinishing());

        // The restart intent is launched for real to show that the new activity uses English tab
        // titles, lang=1 URLs and the English category URL file.
        MainActivity english = Host.launch(restart);
        assertEquals(Arrays.asList("Top", "Categories", "Favorites", "Community", "Links"), texts(english.findViewById(R.id.tabs), 0));
        assertTrue(Host.loadedUrl(Host.currentPage(english)).contains("lang=1"));
        assertTrue(new File(context.getFilesDir(), "mv_ctg_url_eng.csv").exists());
    }

    @Test
    public void categoryTree_showsStoredRatingsAndOpensAndClosesBranches() throws Exception {
        // A rating of 3.5 stored for id 10 appears on the 小型犬 row, which shows that 10 is that
        // category's id.
        writeFile("mv_ctg_rating.csv", "10,3.5\n");
        MainActivity activity = openTree();
        View list = Host.currentPage(activity).getView();
        assertEquals(Arrays.asList("小型犬", "中型犬", "大型犬"), texts(list, R.id.text_label));
        assertEquals(3.5f, ((RatingBar) row(activity, "小型犬").findViewById(R.id.ratingbar)).getRating(), 0);
        // ctg_list_img_flg holds each row's branch state, as the next check traces: "2" is a
        // closed parent, "1" an open one, and "0" a leaf. ダックスフンド stays "2" because it has
        // children of its own.
        assertEquals(Arrays.asList("2", "2", "2"), texts(list, R.id.ctg_list_img_flg));

        // Tapping a parent's branch icon inserts its children directly after it, and tapping the
        // same icon again removes them.
        click(activity, row(activity, "小型犬").findViewById(R.id.ctg_list_img));
        assertEquals(Arrays.asList("小型犬", "チワワ", "トイ・プードル", "ダックスフンド", "中型犬", "大型犬"), texts(list, R.id.text_label));
        assertEquals(Arrays.asList("1", "0", "0", "2", "2", "2"), texts(list, R.id.ctg_list_img_flg));

        click(activity, row(activity, "小型犬").findViewById(R.id.ctg_list_img));
        assertEquals(Arrays.asList("小型犬", "中型犬", "大型犬"), texts(list, R.id.text_label));
    }

    @Test
    public void rating_tappedRowStoresTheNewRating() {
        MainActivity activity = openTree();
        // Tapping the row body rather than its icon opens the rating dialog, titled with the
        // category name.
        click(activity, row(activity, "中型犬"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("中型犬", shadowOf(dialog).getTitle().toString());

        // The first RatingBar found in the dialog is set directly, and the positive button then
        // saves it.
        findAll(dialog.getWindow().getDecorView(), RatingBar.class, 0).get(0).setRating(4);
        click(activity, dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // 中型犬 has id 20, so its line must read "20,4.0". The newline on each side makes the match
        // cover the whole line, so a longer id such as 120 or a longer rating could not satisfy
        // it. The row's bar updates too, without reopening the tree.
        assertTrue(readFile("mv_ctg_rating.csv").contains("\n20,4.0\n"));
        assertEquals(4f, ((RatingBar) row(activity, "中型犬").findViewById(R.id.ratingbar)).getRating(), 0);
    }

    @Test
    public void links_listTheCategorysLinksAndOpenOne() {
        MainActivity activity = openTree();
        click(activity, row(activity, "小型犬").findViewById(R.id.ctg_list_img));
        // Only the open 小型犬 branch shows チワワ, and its net icon lists that category's links in a
        // dialog titled with its name.
        click(activity, row(activity, "チワワ").findViewById(R.id.net_icon));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("チワワ", shadowOf(dialog).getTitle().toString());
        assertEquals(Arrays.asList("チワワの情報", "チワワの仲間"), Arrays.asList(shadowOf(dialog).getItems()).stream().map(Object::toString).toList());

        // Picking the second link hands its address to another app through an ACTION_VIEW intent.
        shadowOf(dialog).clickOnItem(1);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://sns.example/chihuahua_ja", view.getDataString());
    }

    @Test
    public void videos_videoButtonShowsTheCategoryPage() {
        MainActivity activity = openTree();
        click(activity, row(activity, "中型犬").findViewById(R.id.ctg_list_img));
        // Inside the 中型犬 branch, the ビーグル row has no video button while the 柴犬 row has one.
        assertEquals(View.GONE, row(activity, "ビーグル").findViewById(R.id.video_btn).getVisibility());
        // a key other than back leaves the pages to build as they are
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));

        // The video button shows the category page for the row's id, 21 for 柴犬, with lang=0 added
        // to its URL.
        click(activity, row(activity, "柴犬").findViewById(R.id.video_btn));
        Fragment page = Host.currentPage(activity);
        assertTrue(page instanceof fragment_ctg);
        assertTrue(Host.loadedUrl(page).startsWith("http://site.example/ctg.html?ctgid=21&lang=0"));
    }

    @Test
    public void link_tappedInAPageShowsItsFragmentAndIsAddedToHistory() {
        MainActivity activity = launch();
        // A link tapped inside a page opens in the fragment that matches the page kind, here
        // fragment_ctg, with lang=0 added.
        tapLink(activity, Host.currentPage(activity), "http://site.example/ctg.html?ctgid=30");
        Fragment page = Host.currentPage(activity);
        assertTrue(page instanceof fragment_ctg);
        assertTrue(Host.loadedUrl(page).startsWith("http://site.example/ctg.html?ctgid=30&lang=0"));
        // History grows from the top page's single line to two lines. The new line holds the
        // loaded URL and ends with the ctg_fragment kind.
        String[] history = readFile("pg_history_data.csv").split("\n");
        assertEquals(2, history.length);
        assertTrue(history[1].startsWith("http://site.example/ctg.html?ctgid=30&lang=0") && history[1].endsWith(",0,ctg_fragment"));
    }

    @Test
    public void player_playsTheVideoRecordsItAndPausesOnBackInFullScreen() {
        MainActivity activity = openPlayer("http://site.example/player.html?video_id=dogvid00021&title=Shiba");
        assertTrue(Host.currentPage(activity) instanceof fragment_player);
        // The cast exposes the cued video id and the play state that the checks read.
        YouTubePlayerFragment.Player player = (YouTubePlayerFragment.Player) activity.player;
        assertEquals("dogvid00021", player.videoId);
        assertTrue(player.isPlaying());
        // Opening a video writes a history line made of the page URL, video id, title and a
        // thumbnail URL built from the id, followed by a time field, as the favorite-tab fixture
        // shows. subList(1, 4) takes the id, title and thumbnail.
        String[] watched = readFile("history_list_data.csv").split(",");
        assertEquals(Arrays.asList("dogvid00021", "Shiba", "http://i.ytimg.com/vi/dogvid00021/maxresdefault.jpg"), Arrays.asList(watched).subList(1, 4));
        assertTrue(watched[0].startsWith("http://site.example/player.html?video_id=dogvid00021&title=Shiba&lang=0"));

        // In full screen each back press is consumed and toggles playback: the first pauses and
        // the second resumes, and the player page stays current throughout.
        player.setFullscreen(true);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse(player.isPlaying());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(player.isPlaying());
        assertTrue(Host.currentPage(activity) instanceof fragment_player);
    }

    @Test
    public void favorite_addAndDeleteRewriteTheFavoriteCsv() throws Exception {
        // The user_id in the link becomes the user field of the favorite line.
        MainActivity activity = openPlayer("http://site.example/player.html?video_id=dogvid00031&title=Golden&user_id=u1");
        View page = Host.currentPage(activity).getView();
        click(activity, page.findViewById(R.id.button_add));
        // The null check covers the time before the file first exists. Only the end of the line is
        // matched, so its leading time field is left unchecked.
        waitFor(() -> readFile("put_favorite_csv.csv") != null && readFile("put_favorite_csv.csv").endsWith(",0,1,u1,Golden,dogvid00031\n"));

        click(activity, page.findViewById(R.id.button_del));
        // Deleting the only favorite is expected to leave the file empty.
        waitFor(() -> readFile("put_favorite_csv.csv").isEmpty());
    }

    @Test
    public void favoriteTab_buttonsSwitchBetweenHistoryAndFavorites() throws Exception {
        // One favorite and one history line let the URLs that the tab builds be checked exactly.
        writeFile("put_favorite_csv.csv", "2026/12/01 10:00:00,0,1,u1,Golden,dogvid00031\n");
        writeFile("history_list_data.csv", "http://site.example/player.html?video_id=dogvid00021,dogvid00021,Shiba,thumb21,2026/12/01 11:00:00\n");
        MainActivity activity = launch();
        clickTab(activity, 2);
        Fragment page = Host.currentPage(activity);
        assertTrue(page instanceof fragment_favorite);
        // hvideo joins the history line's thumbnail and time fields with $$$$$, so thumb21 and the
        // line's time give thumb21$$$$$ followed by that time.
        assertEquals("http://site.example/history.html?hvideo=thumb21$$$$$2026/12/01 11:00:00", Host.loadedUrl(page));
        // the same page's view made again, as on a return from the back stack
        activity.getFragmentManager().beginTransaction().detach(page).commitNow();
        activity.getFragmentManager().beginTransaction().attach(page).commitNow();
        // The rebuilt view must load the same URL as the first view did.
        assertEquals("http://site.example/history.html?hvideo=thumb21$$$$$2026/12/01 11:00:00", Host.loadedUrl(page));

        // The favorites page's fvideo joins the favorite line's user and video id fields, u1 and
        // dogvid00031, with $$$$$. The history button then switches back to the history page.
        click(activity, page.getView().findViewById(R.id.favorit_btn));
        assertEquals("http://site.example/favorite.html?fvideo=u1$$$$$dogvid00031", Host.loadedUrl(Host.currentPage(activity)));
        click(activity, Host.currentPage(activity).getView().findViewById(R.id.history_btn));
        assertTrue(Host.loadedUrl(Host.currentPage(activity)).startsWith("http://site.example/history.html?"));
    }

    /**
     * Opens the search dialog through the toolbar's menu item and puts the keyword into the first
     * EditText found there before pressing the positive button. Host.settle runs between opening
     * the dialog and reading the latest dialog.
     */
    private AlertDialog search(MainActivity activity, String keyword) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.menu_search, 0));
        Host.settle(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        findAll(dialog.getWindow().getDecorView(), EditText.class, 0).get(0).setText(keyword);
        click(activity, dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        return dialog;
    }

    @Test
    public void search_refusesAnEmptyKeywordAndShowsTheResultsPage() {
        MainActivity activity = launch();
        // A keyword of only a space counts as empty. The app shows a toast and the top page stays
        // current.
        search(activity, " ");
        assertEquals("キーワードを入力してください", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.currentPage(activity) instanceof fragment_top);

        search(activity, "柴犬");
        Fragment page = Host.currentPage(activity);
        assertTrue(page instanceof fragment_search);
        // The keyword is percent-encoded as UTF-8 in the search URL, and lang=0 follows it.
        assertEquals("http://site.example/search.html?site=s&keyword=%E6%9F%B4%E7%8A%AC&lang=0", Host.loadedUrl(page));
    }

    @Test
    public void backKey_returnsToThePreviousPage() {
        MainActivity activity = launch();
        String top = Host.loadedUrl(Host.currentPage(activity));
        tapLink(activity, Host.currentPage(activity), "http://site.example/ctg.html?ctgid=10");
        // The back key is consumed, and after settling the top page is current again with its
        // earlier URL. The history file drops back to one line.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Host.settle(activity);
        Fragment page = Host.currentPage(activity);
        assertTrue(page instanceof fragment_top);
        assertTrue(Host.loadedUrl(page).startsWith(top));
        assertEquals(1, readFile("pg_history_data.csv").split("\n").length);
    }

    @Test
    public void backKey_withNoPageLeftFinishesARestartedApp() {
        // A restart launch carries get_url and app_refresh_flg 1, as the logo and language
        // restarts do. It has no earlier page to return to, so back finishes the activity instead.
        MainActivity activity = Host.launch(new Intent(context, MainActivity.class)
                .putExtra("get_url", "http://site.example/index.html?lang=0").putExtra("app_refresh_flg", 1));
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logo_restartsTheAppAtTheTopPage() {
        MainActivity activity = launch();
        // The logo restarts MainActivity at the index page for the chosen language, flagged as a
        // restart, and finishes the old activity.
        click(activity, activity.findViewById(R.id.logo));
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("http://site.example/index.html?lang=0", restart.getStringExtra("get_url"));
        assertEquals(1, restart.getIntExtra("app_refresh_flg", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void share_opensAChooserAndCloseHidesTheBar() {
        MainActivity activity = launch();
        View page = Host.currentPage(activity).getView();
        // The share button wraps a send intent whose text starts with the app title in a chooser.
        click(activity, page.findViewById(R.id.sns_send));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("犬の百科事典"));

        // The close button makes the share bar INVISIBLE rather than GONE, so the bar keeps its
        // space in the layout.
        click(activity, page.findViewById(R.id.sns_close));
        assertEquals(View.INVISIBLE, page.findViewById(R.id.set_sns_btn_Layout).getVisibility());
    }

    @Test
    public void timeout_showsTheTimeoutPageWhoseCloseFinishes() throws Exception {
        // The activity is built step by step here rather than through launch(). idleFor then moves
        // the main looper's clock 16 seconds ahead, and the page is expected to switch to the
        // bundled timeout page.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, Host.launcherIntent()).create().start().resume().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        Fragment page = Host.currentPage(activity);
        waitFor(() -> "file:///android_asset/timeout.html".equals(Host.loadedUrl(page)));

        // The timeout page's Close link, marked opt=Close, finishes the activity.
        tapLink(activity, page, "file:///android_asset/timeout.html?opt=Close");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void push_postsANotificationThatOpensTheApp() {
        Map<String, String> data = new HashMap<>();
        data.put("title", "新着動画");
        data.put("ms", "柴犬の動画です");
        data.put("videoid", "dogvid00021");
        // The message carries only data: title, ms for the body text, and videoid.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));

        // The notification is posted under id 100.
        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(100);
        assertEquals("新着動画", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("柴犬の動画です", notification.extras.getString(Notification.EXTRA_TEXT));
        // The notification's content intent opens MainActivity and passes the videoid along as an
        // extra.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("dogvid00021", open.getStringExtra("videoid"));
    }

    @Test
    public void refresh_savesTheServersMasterAndDate() throws Exception {
        Path folder = Files.createTempDirectory("backend");
        Path master = folder.resolve("mv_ctg_mst.csv");
        // The served master is the bundled file plus one extra row, id 34, so a successful refresh
        // can be told apart from the first copy.
        Files.write(master, (new String(Files.readAllBytes(new File("src/main/assets/mv_ctg_mst.csv").toPath()), "UTF-8")
                + "34,30,30,1,0,,グレート・デーン,Great Dane,,\n").getBytes("UTF-8"));
        // The file's modified time is what the app should store in mv_ctg_mst_date.csv, in the
        // same yyyy-MM-dd HH:mm:ss form, as the first waitFor checks.
        Files.setLastModifiedTime(master, FileTime.fromMillis(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-12-01 12:00:00").getTime()));
        // The default backend is stopped and replaced so that the app fetches from this folder.
        backend.stop();
        backend = Host.startBackend(folder);

        MainActivity activity = openTree();
        waitFor(() -> "2026-12-01 12:00:00\n".equals(readFile("mv_ctg_mst_date.csv")));
        waitFor(() -> readFile("mv_ctg_mst.csv").contains("34,30,30,1,0,,グレート・デーン,Great Dane,,"));
    }

    @Test
    public void communityAndLinkTabs_showTheirPagesAndRouteLinks() {
        MainActivity activity = launch();
        clickTab(activity, 3);
        Fragment community = Host.currentPage(activity);
        assertTrue(community instanceof fragment_community);
        // The community page URL adds the device id that get_aid returns. A category link tapped
        // there opens in fragment_ctg, as it does from the top page.
        assertEquals("http://site.example/community.html?site=s&aid=" + activity.get_aid(), Host.loadedUrl(community));

        tapLink(activity, community, "http://site.example/ctg.html?ctgid=31");
        assertTrue(Host.currentPage(activity) instanceof fragment_ctg);

        clickTab(activity, 4);
        Fragment link = Host.currentPage(activity);
        assertTrue(link instanceof fragment_link);
        // Tab 4 shows the link page with only the site parameter.
        assertEquals("http://site.example/link.html?site=s", Host.loadedUrl(link));
    }
}
