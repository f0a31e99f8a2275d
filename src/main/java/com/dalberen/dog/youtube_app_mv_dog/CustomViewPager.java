/*
 * A plain ViewPager subclass; its one constructor takes layout attributes, so it is built by
 * inflation.
 */
package com.dalberen.dog.youtube_app_mv_dog;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

// activity_main の ViewPager（R.id.container）
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
