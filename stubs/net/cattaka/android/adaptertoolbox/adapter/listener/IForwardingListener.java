// Stand-in for AdapterToolbox's forwarding listener: one click and long-click listener that hands
// the clicked row on to a ListenerRelay.
package net.cattaka.android.adaptertoolbox.adapter.listener;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface IForwardingListener extends View.OnClickListener, View.OnLongClickListener {

    interface IProvider {
        RecyclerView getAttachedRecyclerView();
    }
}
