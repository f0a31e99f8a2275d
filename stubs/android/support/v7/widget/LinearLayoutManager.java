// Stand-in for the Android support library's LinearLayoutManager: the RecyclerView stand-in
// always lays its rows out vertically, so this only carries the constructor's values.
package android.support.v7.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int VERTICAL = LinearLayout.VERTICAL;

    /**
     * Both arguments are ignored, unlike the library, which honours them.
     */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
    }
}
