// Stand-in for AdapterToolbox's ListenerRelay: receives the clicks of an adapter's rows.
package net.cattaka.android.adaptertoolbox.adapter.listener;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ListenerRelay<A extends RecyclerView.Adapter<? extends VH>, VH extends RecyclerView.ViewHolder> {

    public void onClick(RecyclerView recyclerView, A adapter, VH vh, View view) {
    }

    public boolean onLongClick(RecyclerView recyclerView, A adapter, VH vh, View view) {
        return false;
    }
}
