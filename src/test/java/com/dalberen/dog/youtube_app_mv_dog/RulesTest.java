/*
 * Tests the storage and parsing helpers the pages rely on, each against the files of a fresh setup
 * from AppTestBase. Most checks call common, common_item, set_option or set_favorite directly and
 * then read the CSV files back to check their exact content. Some use an activity that is built
 * but never created as the context. The favorites test launches the app first, and the category
 * tree test builds its rows in memory.
 */
package com.dalberen.dog.youtube_app_mv_dog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalberen.dog.youtube_app_mv_dog.data.MyTreeItem;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** The rules the app's pages rest on: common, common_item, set_option, set_favorite, get_ctg_list_data. */
public class RulesTest extends AppTestBase {

    private final common common = new common();

    private MainActivity activity() {
        // get() on the controller gives the activity without running onCreate, so it serves as a
        // context and no page loads.
        return Robolectric.buildActivity(MainActivity.class).get();
    }

    @Test
    public void chkIntent_addsTheLanguageAndTakesThePlayersVideoId() {
        String pkg = "com.dalberen.dog.youtube_app_mv_dog";
        // A player URL gets "&lang=" plus the saved language (default 0), and its video id comes
        // back as the fourth field.
        assertArrayEquals(new String[]{"http://site.example/player.html?video_id=V1&lang=0", pkg, pkg + ".MainActivity", "V1"},
                common.chk_intent(context, new String[]{"http://site.example/player.html?video_id=V1", null}, 0));
        // No URL falls back to the index page, with "" as the video id.
        assertArrayEquals(new String[]{"http://site.example/index.html?lang=0", pkg, pkg + ".MainActivity", ""},
                common.chk_intent(context, new String[]{null, null}, 0));

        // After saving English ("1") the appended language becomes 1.
        new set_option().set_option(context, new String[]{"1"}, 1);
        assertEquals("http://site.example/favorite.html?lang=1", common.chk_intent(context, new String[]{"http://site.example/favorite.html", null}, 0)[0]);
        // A URL from another host is refused: every field comes back empty.
        assertArrayEquals(new String[]{"", "", "", ""}, common.chk_intent(context, new String[]{"http://other.example/index.html", null}, 0));
    }

    @Test
    public void pageHistory_addsNewPagesOnceAndPopsBackToThePreviousOne() throws Exception {
        common.add_pg_history(context, new String[]{"A?t=1,2", "0", "top_fragment"}, 0);
        common.add_pg_history(context, new String[]{"A?t=1,2", "0", "top_fragment"}, 0);
        common.add_pg_history(context, new String[]{"", "1", "ctg_list_fragment"}, 0);
        common.add_pg_history(context, new String[]{"B", "", "ctg_fragment"}, 0);
        // The repeated first entry and the entry with an empty second field add no line, and the
        // comma in the URL is stored as %2C so each line keeps three fields.
        assertEquals("A?t=1%2C2,0,top_fragment\n,1,ctg_list_fragment", readFile("pg_history_data.csv"));

        // Going back removes the last line and returns the one now last.
        assertArrayEquals(new String[]{"A?t=1%2C2", "0", "top_fragment"}, common.get_pg_history(context, 0));
        assertEquals("A?t=1%2C2,0,top_fragment", readFile("pg_history_data.csv"));
        // Going back from the only entry returns three empty strings and leaves the file empty.
        assertArrayEquals(new String[]{"", "", ""}, common.get_pg_history(context, 0));
        assertEquals("", readFile("pg_history_data.csv"));

        StringBuilder pages = new StringBuilder();
        for (int i = 1; i <= 501; i++) {
            pages.append("P").append(i).append(",0,top_fragment\n");
        }
        writeFile("pg_history_data.csv", pages.toString());
        // From 501 entries, going back still returns the one before the last, P500.
        assertArrayEquals(new String[]{"P500", "0", "top_fragment"}, common.get_pg_history(context, 0));
    }

    @Test
    public void watchHistory_keepsPlayerPagesWithATitleNewestFirst() {
        common.add_history_list(context, new String[]{"http://site.example/player.html?video_id=V1", "V1", "One", "t1", "d1"}, 0);
        common.add_history_list(context, new String[]{"http://site.example/player.html?video_id=V2", "V2", "", "t2", "d2"}, 0);
        common.add_history_list(context, new String[]{"http://site.example/ctg.html?ctgid=1", "V3", "Three", "t3", "d3"}, 0);
        // V2 has no title and V3 is not a player page, so only V1 and V4 are kept.
        common.add_history_list(context, new String[]{"http://site.example/player.html?video_id=V4&title=Four,%20more", "V4", "Four, more", "t4", "d4"}, 0);

        String[][] history = common.get_history_list_csv(context);
        // Newest first; commas become %2C in both URL and title, while the title's space stays as
        // it is.
        assertArrayEquals(new String[]{"http://site.example/player.html?video_id=V4&title=Four%2C%20more", "V4", "Four%2C more", "t4", "d4"}, history[0]);
        assertEquals("V1", history[1][1]);
        // Only two rows exist, so the third row is empty.
        assertNull(history[2][0]);
    }

    @Test
    public void ratings_areMadeForTheMasterKeptOnRemakeAndSetOneByOne() throws Exception {
        MainActivity activity = activity();
        common.cp_assete_file(activity, "mv_ctg_mst.csv", "mv_ctg_mst.csv");
        // 0 means the ratings file was missing; it is made with one "id,0" line for each of the
        // master's 15 categories.
        assertEquals(0, common.chk_ctg_rating_csv_umu(activity));
        String[] made = readFile("mv_ctg_rating.csv").split("\n");
        assertEquals(15, made.length);
        assertEquals("1,0", made[0]);

        writeFile("mv_ctg_rating.csv", "11,4.5\n999,2.0\n");
        // 1 means a file existed; it is rebuilt from the master, keeping 11's 4.5, adding 12 at 0
        // and dropping 999, which the master lacks.
        assertEquals(1, common.chk_ctg_rating_csv_umu(activity));
        String remade = readFile("mv_ctg_rating.csv");
        assertEquals(15, remade.split("\n").length);
        assertTrue(remade.contains("\n11,4.5\n") && remade.contains("\n12,0\n") && !remade.contains("999"));

        common.set_mv_ctg_rating(activity, "12", 3.0f);
        // Rating an id the master lacks adds no row, so the count stays 15.
        common.set_mv_ctg_rating(activity, "777", 1.0f);
        String[][] ratings = common.get_ctg_rating_csv_ary(activity);
        // Rows follow master order, where 11 and 12 are third and fourth.
        assertEquals("3.0", ratings[3][1]);
        assertEquals("4.5", ratings[2][1]);
        assertEquals(15, common.ary_count2(ratings));
    }

    @Test
    public void assetCopy_happensOnlyForMissingOrEmptyFiles() throws Exception {
        // With the file absent the asset is copied and the result is 0.
        assertEquals(0, common.chk_cp_assete_file(context, "", "mv_ctg_mst.csv"));
        writeFile("mv_ctg_mst.csv", "1,0,0,1,0,,犬,Dogs,,\n");
        // A file with content is left as it is, with result 1.
        assertEquals(1, common.chk_cp_assete_file(context, "mv_ctg_mst.csv", "mv_ctg_mst.csv"));
        assertEquals("1,0,0,1,0,,犬,Dogs,,\n", readFile("mv_ctg_mst.csv"));
        writeFile("mv_ctg_mst.csv", "");
        // An empty file is overwritten with the asset's 15 lines, though the result is still 1.
        assertEquals(1, common.chk_cp_assete_file(context, "mv_ctg_mst.csv", "mv_ctg_mst.csv"));
        assertEquals(15, readFile("mv_ctg_mst.csv").split("\n").length);

        assertEquals(0, common.chk_dl_mv_ctg_url_csv(context));
        // The first call creates the English link file with 7 lines and returns 0; the second
        // finds it and returns 1.
        assertEquals(7, readFile("mv_ctg_url_eng.csv").split("\n").length);
        assertEquals(1, common.chk_dl_mv_ctg_url_csv(context));
        // A missing asset gives -1.
        assertEquals(-1, common.cp_assete_file(context, "missing.csv", "missing.csv"));
    }

    @Test
    public void linkList_keepsSevenFieldRowsOfTheChosenLanguage() throws Exception {
        writeFile("mv_ctg_url.csv", "1,11,1,0,www,A,http://a.example\n2,11,2,1,www,B,http://b.example\n3,11,3,0,www,C\n4,21,1,0,sns,D,http://d.example\n");
        String[][] links = common.get_mv_ctg_url_csv(activity(), 0);
        // Of the four rows only A and D remain: B has 1 in its fourth field and C has only six
        // fields.
        assertEquals(2, common.ary_count2(links));
        assertEquals("A", links[0][5]);
        assertEquals("D", links[1][5]);
    }

    @Test
    public void master_titlesFollowTheLanguageAndFlagsMarkVideosAndChildren() {
        MainActivity activity = activity();
        common.cp_assete_file(activity, "mv_ctg_mst.csv", "mv_ctg_mst.csv");
        String[][] master = common.get_ctg_mst_csv_ko_ary(activity);
        // Field 8 is "2" for the second master row and "0" for the third.
        assertEquals("2", master[1][8]);
        assertEquals("0", master[2][8]);
        // chk_mv_ctgid gives 1 for id 11 and 0 for id 13.
        assertEquals(1, common.chk_mv_ctgid(master, "11"));
        assertEquals(0, common.chk_mv_ctgid(master, "13"));
        assertEquals("dogvid00021", common.get_id(activity, "21"));
        assertEquals("柴犬", common.get_ctg_title(activity, "21"));
        new set_option().set_option(activity, new String[]{"1"}, 1);
        // The title follows the saved language: Japanese under "0", English after "1"; an unknown
        // id gives "".
        assertEquals("Shiba Inu", common.get_ctg_title(activity, "21"));
        assertEquals("", common.get_ctg_title(activity, "404"));
    }

    @Test
    public void counting_stopsAtTheFirstEmptyRow() {
        String[][] rows = {{"a"}, {"b"}, {null}, {"d"}};
        // Counting stops at the first row whose first field is null, so the later {"d"} is not
        // counted.
        assertEquals(2, common.ary_count2(rows));
        assertEquals(1, common.ary_count1(new String[]{"a", null, "c"}));
        assertEquals(1, common.ary_umu2(rows));
        // ary_umu2 checks only the first row: 1 when its first field is set, 0 when it is null.
        assertEquals(0, common.ary_umu2(new String[][]{{null}, {"b"}}));
        assertEquals("a+b%26c", common.urlencoder("a b&c"));
        assertEquals("", common.urlencoder(null));
    }

    @Test
    public void commonItem_setsOneSlotAndKeepsTheOthers() {
        common_item item = new common_item();
        item.set_pg_position(context, "3");
        // Without an earlier clear, setting a slot leaves the read value at "0".
        assertEquals("0", item.get_pg_position(context));

        item.clear_common_item(context, 0);
        item.set_pg_position(context, "3");
        item.set_fullscreen_flg(context, "1");
        // After a clear all six slots are "0"; position goes to slot 2 and the fullscreen flag to
        // slot 4, and the rest stay.
        assertArrayEquals(new String[]{"0", "0", "3", "0", "1", "0"}, item.get_common_item(context, 0));
    }

    @Test
    public void option_savesTheLanguageAndReadsTheLastSingleFieldLine() throws Exception {
        set_option option = new set_option();
        // No file yet: umu_option gives -1 and get_option falls back to "0".
        assertEquals(-1, option.umu_option(context));
        assertEquals("0", option.get_option(context)[0]);

        option.set_option(context, new String[]{"1"}, 1);
        option.set_option(context, new String[]{""}, 1);
        // A later empty choice does not replace the saved "1".
        assertEquals("1", option.get_option(context)[0]);
        assertEquals(0, option.umu_option(context));

        writeFile("set_option.csv", "0\n1,x\n");
        // A line with two fields is skipped, so the earlier "0" is read.
        assertEquals("0", option.get_option(context)[0]);
        writeFile("set_option.csv", "1,x\n");
        // With no one-field line at all the option counts as absent.
        assertEquals(-1, option.umu_option(context));
    }

    @Test
    public void favorites_areStoredOncePerVideoAndDeleted() throws Exception {
        launch();
        set_favorite favorite = new set_favorite();
        favorite.add_favorite("http://site.example/player.html?video_id=V1&title=One&user_id=u1", "V1");
        favorite.add_favorite("http://site.example/player.html?video_id=V1&title=Again", "V1");
        favorite.add_favorite("http://site.example/player.html?video_id=V2&title=Two%2C%20too", "V2");
        String[][] favorites = favorite.get_favorite_csv(context);
        // Adding V1 twice keeps one row, and the first title, "One", stays.
        assertEquals(2, common.ary_count2(favorites));
        assertEquals("One", "V1".equals(favorites[0][5]) ? favorites[0][4] : favorites[1][4]);
        // Rows come in no fixed order, so each check picks its row by the video id in field 5;
        // V2's URL has no user_id, and field 3 holds the text "null".
        assertEquals("null", "V2".equals(favorites[0][5]) ? favorites[0][3] : favorites[1][3]);
        assertEquals("Two%2C too", "V2".equals(favorites[0][5]) ? favorites[0][4] : favorites[1][4]);

        // Deleting goes by video id alone, here with an empty URL.
        favorite.del_favorite("", "V1");
        favorites = favorite.get_favorite_csv(context);
        assertEquals(1, common.ary_count2(favorites));
        assertEquals("V2", favorites[0][5]);

        writeFile("put_favorite_csv.csv", "short,line\n" + readFile("put_favorite_csv.csv"));
        // A line too short to be a favorite is skipped when reading.
        assertEquals("V2", favorite.get_favorite_csv(context)[0][5]);
    }

    @Test
    public void categoryTree_groupsUnderParentsInThreeLevels() {
        String[][] rows = new String[10][10];
        rows[0] = new String[]{"1", "0", "0", "1", "0", "", "犬", "Dogs", "", ""};
        rows[1] = new String[]{"10", "1", "1", "1", "0", "", "小型犬", "Small", "", ""};
        rows[2] = new String[]{"11", "10", "10", "1", "0", "", "チワワ", "Chihuahua", "", ""};
        rows[3] = new String[]{"111", "11", "11", "1", "0", "", "ロング", "Long", "", ""};
        rows[4] = new String[]{"20", "1", "1", "1", "0", "", "中型犬", "Medium", "", ""};

        // Rows whose second field is "1" become top nodes, 10 and 20, while row 1 itself is not in
        // the tree; rows of nulls add nothing.
        List<MyTreeItem> tree = get_ctg_list_data.generateMyTreeItem(rows);
        assertEquals(2, tree.size());
        assertEquals("10", tree.get(0).getText());
        assertEquals("11", tree.get(0).getChildren().get(0).getText());
        MyTreeItem leaf = tree.get(0).getChildren().get(0).getChildren().get(0);
        assertEquals("111", leaf.getText());
        // A node on the third level is a leaf with null children, while 20, a top node with no
        // children, has an empty list.
        assertNull(leaf.getChildren());
        assertEquals(0, tree.get(1).getChildren().size());
    }
}
