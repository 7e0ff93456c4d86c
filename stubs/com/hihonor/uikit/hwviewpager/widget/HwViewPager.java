// Stand-in for the phone maker's UI kit (hwviewpager): a ViewGroup that shows one page of its
// HwPagerAdapter at a time, keeps the pages next to it instantiated, and tells its listeners which
// page is selected. Pages change by setCurrentItem (no swipe).
package com.hihonor.uikit.hwviewpager.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.uikit.hwunifiedinteract.widget.HwGenericEventDetector;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a SparseArray from page position to the adapter's page object for the window of curItem
 * plus or minus offscreenPageLimit; setAdapter, setOffscreenPageLimit, setCurrentItem and adapter
 * data changes all rerun populate, which destroys pages outside that window between startUpdate
 * and finishUpdate, instantiates missing ones and marks the current one primary. Children that
 * don't show the current page are set to GONE, so measuring and layout use only the current page's
 * views, placed at the top-left padding corner, and height wraps them when
 * setIsDependOnChildrenHeight is on or the height spec isn't exact. setCurrentItem ignores
 * smoothScroll and, on a change, calls onPageSelected, onPageScrolled at offset 0 and idle in one
 * go.
 */
public class HwViewPager extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private final SparseArray<Object> items = new SparseArray<>();
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataSetChanged();
        }
    };
    private OnPageChangeListener onPageChangeListener;
    private HwPagerAdapter adapter;
    private int curItem;
    private int offscreenPageLimit = 1;
    private boolean dependOnChildrenHeight;

    public HwViewPager(Context context) {
        super(context);
    }

    public HwViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getHonorWidgetName() {
        return getClass().getName();
    }

    public HwGenericEventDetector createGenericEventDetector() {
        return new HwGenericEventDetector(getContext());
    }

    public void setAdapter(HwPagerAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
            adapter.startUpdate(this);
            for (int i = 0; i < items.size(); i++) {
                adapter.destroyItem(this, items.keyAt(i), items.valueAt(i));
            }
            adapter.finishUpdate(this);
            items.clear();
        }
        adapter = newAdapter;
        curItem = 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
            populate();
        }
        requestLayout();
    }

    public HwPagerAdapter getAdapter() {
        return adapter;
    }

    public void setOffscreenPageLimit(int limit) {
        offscreenPageLimit = Math.max(1, limit);
        populate();
    }

    public void setIsDependOnChildrenHeight(boolean depend) {
        dependOnChildrenHeight = depend;
        requestLayout();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        onPageChangeListener = listener;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        listeners.remove(listener);
    }

    public int getCurrentItem() {
        return curItem;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        int target = Math.max(0, Math.min(item, adapter.getCount() - 1));
        boolean changed = target != curItem;
        curItem = target;
        populate();
        if (changed) {
            List<OnPageChangeListener> all = new ArrayList<>(listeners);
            if (onPageChangeListener != null) {
                all.add(onPageChangeListener);
            }
            for (OnPageChangeListener listener : all) {
                listener.onPageSelected(target);
                listener.onPageScrolled(target, 0f, 0);
                listener.onPageScrollStateChanged(SCROLL_STATE_IDLE);
            }
        }
    }

    private void dataSetChanged() {
        for (int i = items.size() - 1; i >= 0; i--) {
            int pos = items.keyAt(i);
            if (adapter.getItemPosition(items.valueAt(i)) == HwPagerAdapter.POSITION_NONE || pos >= adapter.getCount()) {
                adapter.destroyItem(this, pos, items.valueAt(i));
                items.removeAt(i);
            }
        }
        curItem = Math.max(0, Math.min(curItem, adapter.getCount() - 1));
        populate();
    }

    private void populate() {
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        adapter.startUpdate(this);
        int first = Math.max(0, curItem - offscreenPageLimit);
        int last = Math.min(count - 1, curItem + offscreenPageLimit);
        for (int i = items.size() - 1; i >= 0; i--) {
            int pos = items.keyAt(i);
            if (pos < first || pos > last) {
                adapter.destroyItem(this, pos, items.valueAt(i));
                items.removeAt(i);
            }
        }
        for (int pos = first; pos <= last; pos++) {
            if (items.indexOfKey(pos) < 0) {
                Object obj = adapter.instantiateItem(this, pos);
                if (obj != null) {
                    items.put(pos, obj);
                }
            }
        }
        if (count > 0) {
            adapter.setPrimaryItem(this, curItem, items.get(curItem));
        }
        adapter.finishUpdate(this);
        updateVisibility();
        requestLayout();
    }

    private void updateVisibility() {
        Object current = items.get(curItem);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean show = current != null && adapter != null && adapter.isViewFromObject(child, current);
            int visibility = show ? VISIBLE : GONE;
            if (child.getVisibility() != visibility) {
                child.setVisibility(visibility);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        updateVisibility();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int maxChild = 0;
        boolean wrap = dependOnChildrenHeight || heightMode != MeasureSpec.EXACTLY;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childHeightSpec = wrap
                    ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
            child.measure(childWidthSpec, childHeightSpec);
            maxChild = Math.max(maxChild, child.getMeasuredHeight());
        }
        if (wrap) {
            int wanted = maxChild + getPaddingTop() + getPaddingBottom();
            height = heightMode == MeasureSpec.AT_MOST ? Math.min(wanted, height) : wanted;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + child.getMeasuredWidth(),
                        getPaddingTop() + child.getMeasuredHeight());
            }
        }
    }
}
