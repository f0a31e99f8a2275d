// Stand-in for the Android support library's ViewPager: it builds the current page and one page
// on each side, drops the others, and shows only the current page, full size.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {

    private final SparseArray<Object> mItems = new SparseArray<>();
    private final List<OnPageChangeListener> mPageListeners = new ArrayList<>();
    private final List<OnAdapterChangeListener> mAdapterListeners = new ArrayList<>();
    private PagerAdapter mAdapter;
    private int mCurItem;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        PagerAdapter oldAdapter = mAdapter;
        if (oldAdapter != null) {
            for (int i = 0; i < mItems.size(); i++) {
                oldAdapter.destroyItem(this, mItems.keyAt(i), mItems.valueAt(i));
            }
            oldAdapter.finishUpdate(this);
            mItems.clear();
        }
        mAdapter = adapter;
        mCurItem = 0;
        // A null adapter reaches populate, which calls it, where ViewPager accepts null and just
        // shows no pages.
        populate();
        for (OnAdapterChangeListener listener : mAdapterListeners) {
            listener.onAdapterChanged(this, oldAdapter, adapter);
        }
    }

    public PagerAdapter getAdapter() {
        return mAdapter;
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    public void setCurrentItem(int item) {
        // With no adapter this stub calls getCount on null, and with zero pages it still
        // repopulates, where ViewPager returns without doing anything.
        item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
        boolean selected = item != mCurItem;
        mCurItem = item;
        populate();
        if (selected) {
            // Only onPageSelected is called, where ViewPager also sends onPageScrolled and
            // onPageScrollStateChanged while pages scroll.
            for (OnPageChangeListener listener : new ArrayList<>(mPageListeners)) {
                listener.onPageSelected(item);
            }
        }
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        mPageListeners.add(listener);
    }

    public void addOnAdapterChangeListener(OnAdapterChangeListener listener) {
        mAdapterListeners.add(listener);
    }

    private void populate() {
        for (int i = mItems.size() - 1; i >= 0; i--) {
            if (Math.abs(mItems.keyAt(i) - mCurItem) > 1) {
                mAdapter.destroyItem(this, mItems.keyAt(i), mItems.valueAt(i));
                mItems.removeAt(i);
            }
        }
        for (int position = Math.max(0, mCurItem - 1); position <= mCurItem + 1 && position < mAdapter.getCount(); position++) {
            if (mItems.get(position) == null) {
                mItems.put(position, mAdapter.instantiateItem(this, position));
            }
        }
        mAdapter.setPrimaryItem(this, mCurItem, mItems.get(mCurItem));
        mAdapter.finishUpdate(this);
        showCurrent();
    }

    private void showCurrent() {
        Object current = mItems.get(mCurItem);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(current != null && mAdapter.isViewFromObject(child, current) ? VISIBLE : GONE);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        showCurrent();
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public interface OnAdapterChangeListener {
        void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter);
    }
}
