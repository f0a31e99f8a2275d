// Stand-in for AdapterToolbox's tree item type: an item whose children are listed under it
// (null for a leaf).
package net.cattaka.android.adaptertoolbox.data;

import java.util.List;

public interface ITreeItem<T extends ITreeItem<T>> {
    List<T> getChildren();
}
