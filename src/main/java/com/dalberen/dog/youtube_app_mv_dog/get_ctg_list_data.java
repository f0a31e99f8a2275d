/*
 * Turns category CSV rows into a tree of MyTreeItem up to three levels deep. Column 0 is the
 * category id, column 1 a type flag and column 2 the parent id. Rows with type "1" become roots,
 * rows whose parent is a root become their children, and rows whose parent is such a child become
 * leaves; only the ids go into the items. Each level rescans every counted row, so the order of
 * rows is kept at each level.
 */
package com.dalberen.dog.youtube_app_mv_dog;

import com.dalberen.dog.youtube_app_mv_dog.data.MyTreeItem;

import java.util.ArrayList;
import java.util.List;

public class get_ctg_list_data {

    public static List<MyTreeItem> generateMyTreeItem(String[][] get_list_csv_ary) {

        String[][] mv_ctg_mst_ary = new String[define.MV_CTG_MST_ARY_CNT][9];

        // [START] ツリー表示
        int i = 0;
        int ary_loop_cnt = 0;
        // Counts leading rows with a non-null id; the first null id ends the scan, so rows after a
        // gap are ignored.
        for (i = 0; i < get_list_csv_ary.length; i++) {
            if (get_list_csv_ary[i][0] != null) {
                ary_loop_cnt = ary_loop_cnt + 1;
            } else {
                i = get_list_csv_ary.length;
            }
        }

        List<MyTreeItem> ctg_items1 = new ArrayList<>();
        for (i = 0; i < ary_loop_cnt; i++) {
            String ctgid1 = get_list_csv_ary[i][0];
            String ctg_type_flg1 = get_list_csv_ary[i][1];
            String parent_ctgid = get_list_csv_ary[i][2];
            String disp_flg = get_list_csv_ary[i][3];
            String ctgnm = get_list_csv_ary[i][4];
            String desclip = get_list_csv_ary[i][5];
            String long_path = get_list_csv_ary[i][6];
            String short_path = get_list_csv_ary[i][7];

            // Every counted row must have a non-null column 1, or equals throws
            // NullPointerException.
            if (ctg_type_flg1.equals("1")) {
                List<MyTreeItem> ctg_items2 = new ArrayList<>();
                for (int j = 0; j < ary_loop_cnt; j++) {
                    String ctgid2 = get_list_csv_ary[j][0];
                    String ctg_type_flg2 = get_list_csv_ary[j][1];
                    String parent_ctgid2 = get_list_csv_ary[j][2];
                    String disp_flg2 = get_list_csv_ary[j][3];
                    String ctgnm2 = get_list_csv_ary[j][4];
                    String desclip2 = get_list_csv_ary[j][5];
                    String long_path2 = get_list_csv_ary[j][6];
                    String short_path2 = get_list_csv_ary[j][7];

                    // Children are matched by parent id alone, whatever their own type flag or
                    // display flag; e.g. rows A(type 1), B(parent A), C(parent B) give [A → [B →
                    // [C]]].
                    if (ctgid1.equals(parent_ctgid2)) {
                        List<MyTreeItem> ctg_items3 = new ArrayList<>();
                        for (int k = 0; k < ary_loop_cnt; k++) {
                            String ctgid3 = get_list_csv_ary[k][0];
                            String ctg_type_flg3 = get_list_csv_ary[k][1];
                            String parent_ctgid3 = get_list_csv_ary[k][2];
                            String disp_flg3 = get_list_csv_ary[k][3];
                            String ctgnm3 = get_list_csv_ary[k][4];
                            String desclip3 = get_list_csv_ary[k][5];
                            String long_path3 = get_list_csv_ary[k][6];
                            String short_path3 = get_list_csv_ary[k][7];

                            if (ctgid2.equals(parent_ctgid3)) {
                                // Third-level items get null children, while a second-level item
                                // with no matches gets an empty list.
                                ctg_items3.add(new MyTreeItem(ctgid3, null));
                            }
                        }
                        ctg_items2.add(new MyTreeItem(ctgid2, ctg_items3));
                    }
                }
                // Added even with no children, as an item holding an empty list.
                ctg_items1.add(new MyTreeItem(ctgid1, ctg_items2));
            }
        }

        return ctg_items1;
    }
}
