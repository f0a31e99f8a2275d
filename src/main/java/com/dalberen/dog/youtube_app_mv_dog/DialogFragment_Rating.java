/*
 * Asks for a category's rating on a five-star bar and saves it. The arguments give the category
 * id, the title text and the current rating. OK stores the bar's value with
 * common.set_mv_ctg_rating, then passes the row view set through set_view to
 * MainActivity.onReturnValue so the row shows the new value; Cancel changes nothing.
 */
package com.dalberen.dog.youtube_app_mv_dog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RatingBar;

// カテゴリーの評価ダイアログ
public class DialogFragment_Rating extends DialogFragment {

    public interface OnOkClickListener {
        void onOkClicked(Bundle bundle);
    }

    /** タップされた行 */
    View rv;

    common common = new common();

    /**
     * Call before the dialog shows; the view is handed back unchanged to onReturnValue when OK is
     * tapped.
     */
    public void set_view(View rv) {
        this.rv = rv;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Bundle args = getArguments();
        // Reads "ctgid", "text" and "rating"; a missing rating reads as 0.0f, which shows no
        // stars.
        final String ctgid = args.getString("ctgid");
        final String text = args.getString("text");

        final RatingBar ratingBar = new RatingBar(getContext());
        ratingBar.setNumStars(5);
        // With half steps the saved values are multiples of 0.5 from 0 to 5, such as 4.5.
        ratingBar.setStepSize(0.5f);
        ratingBar.setRating(args.getFloat("rating"));
        FrameLayout frame = new FrameLayout(getContext());
        // Wrap size with centre gravity keeps the bar its natural width in the middle of the
        // dialog.
        frame.addView(ratingBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        return new AlertDialog.Builder(getContext())
                .setTitle(text)
                .setView(frame)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 評価を保存して行の RatingBar に反映
                        float update_rating = ratingBar.getRating();
                        // Saved before the row is updated, so the stored file already holds the
                        // value onReturnValue displays.
                        common.set_mv_ctg_rating(getContext(), ctgid, update_rating);
                        ((MainActivity) getContext()).onReturnValue(rv, ctgid, text, update_rating, 0);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
