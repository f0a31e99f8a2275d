// Stand-in for AdapterToolbox's tree adapter whose items can be chosen.
package net.cattaka.android.adaptertoolbox.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import net.cattaka.android.adaptertoolbox.data.ITreeItem;

import java.util.List;

public abstract class AbsChoosableTreeItemAdapter<
        A extends AbsChoosableTreeItemAdapter<A, VH, T, W>,
        VH extends RecyclerView.ViewHolder,
        T extends ITreeItem<T>,
        W extends AbsChoosableTreeItemAdapter.WrappedItem<W, T>
        > extends AbsTreeItemAdapter<A, VH, T, W> {

    public AbsChoosableTreeItemAdapter(Context context, List<T> itemList, ITreeItemAdapterRef<A, VH, T, W> ref) {
        super(context, itemList, ref);
    }

    public void toggleCheck(W wrappedItem) {
        wrappedItem.checked = !wrappedItem.checked;
        notifyDataSetChanged();
    }

    public static class WrappedItem<W extends WrappedItem<W, T>, T extends ITreeItem<T>> extends AbsTreeItemAdapter.WrappedItem<W, T> {
        boolean checked;

        public WrappedItem(int level, T item, W parent) {
            super(level, item, parent);
        }
    }
}
