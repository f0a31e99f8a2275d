/*
 * Tree node for the adapter library's ITreeItem: text holds a category id; children are returned
 * as given, null for a leaf.
 */
package com.dalberen.dog.youtube_app_mv_dog.data;

import net.cattaka.android.adaptertoolbox.data.ITreeItem;

import java.util.List;

// カテゴリーツリーの項目（text: カテゴリーID, children: 子カテゴリー 葉の場合は null）
public class MyTreeItem implements ITreeItem<MyTreeItem> {

    String text;
    List<MyTreeItem> children;

    public MyTreeItem(String text, List<MyTreeItem> children) {
        this.text = text;
        this.children = children;
    }

    public String getText() {
        return text;
    }

    @Override
    public List<MyTreeItem> getChildren() {
        return children;
    }
}
