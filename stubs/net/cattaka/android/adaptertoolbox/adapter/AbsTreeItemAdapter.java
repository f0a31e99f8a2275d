// Stand-in for AdapterToolbox's tree adapter: a RecyclerView adapter that lists a tree of items
// depth-first, every branch opened at first, and opens or closes a branch on request.
package net.cattaka.android.adaptertoolbox.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.cattaka.android.adaptertoolbox.adapter.listener.IForwardingListener;
import net.cattaka.android.adaptertoolbox.adapter.listener.ListenerRelay;
import net.cattaka.android.adaptertoolbox.data.ITreeItem;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsTreeItemAdapter<
        A extends AbsTreeItemAdapter<A, VH, T, W>,
        VH extends RecyclerView.ViewHolder,
        T extends ITreeItem<T>,
        W extends AbsTreeItemAdapter.WrappedItem<W, T>
        > extends RecyclerView.Adapter<VH> {

    private final Context mContext;
    private final ITreeItemAdapterRef<A, VH, T, W> mRef;
    private final List<W> mItems = new ArrayList<>();
    private ListenerRelay<A, VH> mListenerRelay;

    public AbsTreeItemAdapter(Context context, List<T> itemList, ITreeItemAdapterRef<A, VH, T, W> ref) {
        mContext = context;
        mRef = ref;
        for (T item : itemList) {
            W wrappedItem = wrap(0, item, null);
            mItems.add(wrappedItem);
            addShown(mItems, wrappedItem);
        }
    }

    private W wrap(int level, T item, W parent) {
        W wrappedItem = mRef.createWrappedItem(level, item, parent);
        if (item.getChildren() != null) {
            for (T child : item.getChildren()) {
                wrappedItem.children.add(wrap(level + 1, child, wrappedItem));
            }
        }
        return wrappedItem;
    }

    // the items shown under an item: its children when it is opened, and theirs when opened
    private void addShown(List<W> dest, W wrappedItem) {
        if (wrappedItem.opened) {
            for (W child : wrappedItem.children) {
                dest.add(child);
                addShown(dest, child);
            }
        }
    }

    public Context getContext() {
        return mContext;
    }

    public List<W> getItems() {
        return mItems;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public W getItemAt(int position) {
        return mItems.get(position);
    }

    public void doOpen(W wrappedItem, boolean open) {
        wrappedItem.opened = open;
        int index = mItems.indexOf(wrappedItem);
        if (index >= 0) {
            int end = index + 1;
            while (end < mItems.size() && mItems.get(end).level > wrappedItem.level) {
                end++;
            }
            mItems.subList(index + 1, end).clear();
            List<W> shown = new ArrayList<>();
            addShown(shown, wrappedItem);
            mItems.addAll(index + 1, shown);
        }
        notifyDataSetChanged();
    }

    public void setListenerRelay(ListenerRelay<A, VH> listenerRelay) {
        mListenerRelay = listenerRelay;
    }

    public IForwardingListener.IProvider getProvider(final View parent) {
        return new IForwardingListener.IProvider() {
            @Override
            public RecyclerView getAttachedRecyclerView() {
                return (RecyclerView) parent;
            }
        };
    }

    @SuppressWarnings("unchecked")
    public IForwardingListener getForwardingListener(final View parent) {
        return new IForwardingListener() {
            @Override
            public void onClick(View v) {
                RecyclerView recyclerView = (RecyclerView) parent;
                if (mListenerRelay != null) {
                    mListenerRelay.onClick(recyclerView, (A) AbsTreeItemAdapter.this, (VH) recyclerView.findContainingViewHolder(v), v);
                }
            }

            @Override
            public boolean onLongClick(View v) {
                RecyclerView recyclerView = (RecyclerView) parent;
                return mListenerRelay != null
                        && mListenerRelay.onLongClick(recyclerView, (A) AbsTreeItemAdapter.this, (VH) recyclerView.findContainingViewHolder(v), v);
            }
        };
    }

    public interface ITreeItemAdapterRef<
            A extends AbsTreeItemAdapter<A, VH, T, W>,
            VH extends RecyclerView.ViewHolder,
            T extends ITreeItem<T>,
            W extends AbsTreeItemAdapter.WrappedItem<W, T>> {
        Class<T> getItemClass();

        A createAdapter(Context context, List<T> itemList);

        W createWrappedItem(int level, T item, W parentWrappedItem);
    }

    public static class WrappedItem<W extends WrappedItem<W, T>, T extends ITreeItem<T>> {
        public final int level;
        private final T item;
        final W parent;
        final List<W> children = new ArrayList<>();
        boolean opened = true;

        public WrappedItem(int level, T item, W parent) {
            this.level = level;
            this.item = item;
            this.parent = parent;
        }

        public T getItem() {
            return item;
        }

        public boolean isOpened() {
            return opened;
        }
    }
}
