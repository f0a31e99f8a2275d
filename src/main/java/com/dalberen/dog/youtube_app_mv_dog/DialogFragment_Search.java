/*
 * Asks for a keyword and shows the search results page in the top tab. An empty keyword only shows
 * a toast. Otherwise the stored page position is set to "0" and MainActivity.chg_disp_fragment
 * loads the search URL in tab "0".
 */
package com.dalberen.dog.youtube_app_mv_dog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.Toast;

// 検索ダイアログ：キーワードを search.html に渡して topタブに表示
public class DialogFragment_Search extends DialogFragment {

    common common = new common();
    common_item common_item = new common_item();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final EditText keyword_edit = new EditText(getContext());
        // One line only, so Enter cannot put a line break into the keyword.
        keyword_edit.setSingleLine(true);

        return new AlertDialog.Builder(getContext())
                .setTitle(R.string.search_title)
                .setView(keyword_edit)
                .setPositiveButton(R.string.search, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimmed first, so a keyword of only spaces counts as empty.
                        String keyword = keyword_edit.getText().toString().trim();

                        // キーワードが空の場合は検索しない
                        if (keyword.length() == 0) {
                            Toast.makeText(getContext(), R.string.search_empty, Toast.LENGTH_SHORT).show();
                            // AlertDialog buttons close the dialog after their listener, so an
                            // empty search closes it too and the user must reopen it.
                            return;
                        }

                        // topタブに検索結果を表示
                        common_item.set_pg_position(getContext(), "0");
                        // urlencoder turns a space into + and & into %26, so "a b&c" becomes
                        // "a+b%26c" and cannot break the query string.
                        String get_url = "http://site.example/search.html?site=s&keyword=" + common.urlencoder(keyword);
                        ((MainActivity) getContext()).chg_disp_fragment(get_url, "0");
                    }
                })
                .create();
    }
}
