/*
 * Shows a list of link titles and opens the tapped row's URL with ACTION_VIEW. The caller must
 * pass the rows and their count through set_sel_mv_ctg_url_ary, and a "title" argument, before the
 * dialog is created.
 */
package com.dalberen.dog.youtube_app_mv_dog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

// カテゴリーのリンク一覧ダイアログ：タップしたリンクのURLを開く
public class DialogFragment_Link extends DialogFragment {

    /** リンク行（[5]: タイトル, [6]: URL） */
    String[][] sel_mv_ctg_url_ary;

    /** リンク行の件数 */
    int sel_mv_ctg_url_cnt = 0;

    /**
     * Keeps the caller's array as is; only the first sel_mv_ctg_url_cnt rows are shown, so the
     * count must not exceed the rows filled.
     */
    public void set_sel_mv_ctg_url_ary(String[][] sel_mv_ctg_url_ary, int sel_mv_ctg_url_cnt) {
        this.sel_mv_ctg_url_ary = sel_mv_ctg_url_ary;
        this.sel_mv_ctg_url_cnt = sel_mv_ctg_url_cnt;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Items follow row order, so the tapped index `which` is also the row index used for the
        // URL below; with a count of 0 the list is empty.
        String[] link_title_ary = new String[sel_mv_ctg_url_cnt];
        for (int i = 0; i < sel_mv_ctg_url_cnt; i++) {
            link_title_ary[i] = sel_mv_ctg_url_ary[i][5];
        }

        return new AlertDialog.Builder(getContext())
                .setTitle(getArguments().getString("title"))
                .setItems(link_title_ary, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sel_mv_ctg_url_ary[which][6])));
                    }
                })
                .create();
    }
}
