// Stand-in for the Android support library's RecyclerView: a scrolling vertical list that makes
// and binds one row per item of its adapter, binds again when the adapter notifies a change and
// removes the rows that are gone. Rows are not recycled.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ScrollView {

    private final LinearLayout mRows;
    private final List<ViewHolder> mHolders = new ArrayList<>();
    private Adapter mAdapter;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRows = new LinearLayout(context);
        mRows.setOrientation(LinearLayout.VERTICAL);
        addView(mRows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The layout manager is ignored and rows always stack vertically, where RecyclerView lays out
     * no rows until a layout manager is set.
     */
    public void setLayoutManager(LayoutManager layout) {
    }

    public void setAdapter(Adapter adapter) {
        mRows.removeAllViews();
        mHolders.clear();
        mAdapter = adapter;
        adapter.mRecyclerView = this;
        bindRows();
    }

    @SuppressWarnings("unchecked")
    private void bindRows() {
        int count = mAdapter.getItemCount();
        while (mHolders.size() > count) {
            mHolders.remove(mHolders.size() - 1);
            mRows.removeViewAt(mHolders.size());
        }
        while (mHolders.size() < count) {
            ViewHolder holder = mAdapter.onCreateViewHolder(this, 0);
            mHolders.add(holder);
            mRows.addView(holder.itemView);
        }
        for (int i = 0; i < count; i++) {
            mHolders.get(i).mPosition = i;
            mAdapter.onBindViewHolder(mHolders.get(i), i);
        }
    }

    public ViewHolder findContainingViewHolder(View view) {
        ViewParent parent = view.getParent();
        while (parent != mRows) {
            if (!(parent instanceof View)) {
                return null;
            }
            view = (View) parent;
            parent = view.getParent();
        }
        return mHolders.get(mRows.indexOfChild(view));
    }

    public abstract static class Adapter<VH extends ViewHolder> {

        private RecyclerView mRecyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            // Only the last view given this adapter is rebound, and only while it still uses it,
            // where RecyclerView notifies every view the adapter is attached to.
            if (mRecyclerView != null && mRecyclerView.mAdapter == this) {
                mRecyclerView.bindRows();
            }
        }
    }

    public abstract static class ViewHolder {

        public final View itemView;
        private int mPosition = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return mPosition;
        }
    }

    public abstract static class LayoutManager {
    }
}
