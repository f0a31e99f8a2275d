/*
 * Single-choice dialog of the languages in R.array.option_lang. The item index is stored as the
 * language code through set_option, and the dialog then clicks the host activity's logo so the app
 * reloads in that language.
 */
package com.dalberen.dog.youtube_app_mv_dog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

// オプション（言語）ダイアログ："0" 日本語, "1" English
public class DialogFragment_Option extends DialogFragment {

    set_option set_option = new set_option();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // 保存済みの言語を選択状態にする
        int checked_item = Integer.parseInt(set_option.get_option(getContext())[0]);

        return new AlertDialog.Builder(getContext())
                .setTitle(R.string.option_title)
                .setSingleChoiceItems(R.array.option_lang, checked_item, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The index becomes the stored code, so picking the second entry saves
                        // "1".
                        String[] option_ary = {String.valueOf(which)};
                        set_option.set_option(getContext(), option_ary, option_ary.length);
                        dialog.dismiss();

                        // ロゴ押下と同じく topページから再起動して言語を反映
                        ((Activity) getContext()).findViewById(R.id.logo).performClick();
                    }
                })
                .create();
    }
}
