// Stand-in for AndroidX's RecyclerView (androidx.recyclerview.widget), served only as an AAR: a
// ViewGroup that creates and binds a view holder per adapter item and lays them out in a list
// (vertical, or horizontal with a horizontal LinearLayoutManager), scrolling when they overflow.
// Holders are kept by view type and reused when the adapter's data change.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecyclerView extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;
    public static final int NO_POSITION = -1;
    public static final long NO_ID = -1;
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final List<ViewHolder> attached = new ArrayList<>();
    private final SparseArray<List<ViewHolder>> pool = new SparseArray<>();
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            markDirty();
        }
    };
    private Adapter adapter;
    private LayoutManager layoutManager;
    private ItemAnimator itemAnimator;
    private boolean dirty = true;
    private boolean computingLayout;
    private int scrollState = SCROLL_STATE_IDLE;
    private float lastTouch;
    private int contentLength;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    public void setAdapter(Adapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterAdapterDataObserver(observer);
            adapter.onDetachedFromRecyclerView(this);
        }
        recycleAll();
        pool.clear();
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
            adapter.onAttachedToRecyclerView(this);
        }
        scrollTo(0, 0);
        markDirty();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setLayoutManager(LayoutManager manager) {
        layoutManager = manager;
        if (manager != null) {
            manager.recyclerView = this;
        }
        markDirty();
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setItemAnimator(ItemAnimator animator) {
        itemAnimator = animator;
    }

    public ItemAnimator getItemAnimator() {
        return itemAnimator;
    }

    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        requestLayout();
    }

    public void removeItemDecoration(ItemDecoration decoration) {
        decorations.remove(decoration);
        requestLayout();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void removeOnScrollListener(OnScrollListener listener) {
        scrollListeners.remove(listener);
    }

    public boolean isComputingLayout() {
        return computingLayout;
    }

    public int getScrollState() {
        return scrollState;
    }

    private boolean isHorizontal() {
        return layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).getOrientation() == HORIZONTAL;
    }

    void markDirty() {
        dirty = true;
        requestLayout();
        invalidate();
    }

    private void recycleAll() {
        for (ViewHolder holder : attached) {
            if (adapter != null) {
                adapter.onViewRecycled(holder);
            }
            holder.position = NO_POSITION;
            List<ViewHolder> list = pool.get(holder.itemViewType);
            if (list == null) {
                list = new ArrayList<>();
                pool.put(holder.itemViewType, list);
            }
            list.add(holder);
        }
        attached.clear();
        removeAllViews();
    }

    @SuppressWarnings("unchecked")
    private void populate() {
        computingLayout = true;
        try {
            recycleAll();
            int count = adapter == null ? 0 : adapter.getItemCount();
            for (int i = 0; i < count; i++) {
                int type = adapter.getItemViewType(i);
                List<ViewHolder> list = pool.get(type);
                ViewHolder holder = list == null || list.isEmpty() ? null : list.remove(list.size() - 1);
                if (holder == null) {
                    holder = adapter.onCreateViewHolder(this, type);
                    holder.itemViewType = type;
                }
                holder.position = i;
                holder.owner = this;
                holder.itemId = adapter.hasStableIds() ? adapter.getItemId(i) : NO_ID;
                adapter.onBindViewHolder(holder, i, Collections.emptyList());
                attached.add(holder);
                LayoutParams lp = holder.itemView.getLayoutParams();
                if (lp == null) {
                    lp = generateDefaultLayoutParams();
                }
                addViewInLayout(holder.itemView, -1, lp, true);
            }
            dirty = false;
        } finally {
            computingLayout = false;
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return isHorizontal()
                ? new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
                : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private void offsetsOf(View child, Rect outRect, int position) {
        outRect.set(0, 0, 0, 0);
        Rect one = new Rect();
        for (ItemDecoration decoration : decorations) {
            one.set(0, 0, 0, 0);
            decoration.getItemOffsets(one, child, this, null);
            outRect.left += one.left;
            outRect.top += one.top;
            outRect.right += one.right;
            outRect.bottom += one.bottom;
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (dirty) {
            populate();
        }
        boolean horizontal = isHorizontal();
        int width = MeasureSpec.getSize(widthSpec);
        int height = MeasureSpec.getSize(heightSpec);
        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        int innerHeight = height - getPaddingTop() - getPaddingBottom();
        int total = 0;
        int cross = 0;
        Rect offsets = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            offsetsOf(child, offsets, i);
            LayoutParams lp = child.getLayoutParams();
            int childWidthSpec;
            int childHeightSpec;
            if (horizontal) {
                childWidthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, lp.width);
                childHeightSpec = getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom()
                        + offsets.top + offsets.bottom, lp.height);
            } else {
                childWidthSpec = getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight()
                        + offsets.left + offsets.right, lp.width);
                childHeightSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, lp.height);
            }
            child.measure(childWidthSpec, childHeightSpec);
            if (horizontal) {
                total += child.getMeasuredWidth() + offsets.left + offsets.right;
                cross = Math.max(cross, child.getMeasuredHeight() + offsets.top + offsets.bottom);
            } else {
                total += child.getMeasuredHeight() + offsets.top + offsets.bottom;
                cross = Math.max(cross, child.getMeasuredWidth() + offsets.left + offsets.right);
            }
        }
        contentLength = total;
        int wantedWidth = (horizontal ? total : cross) + getPaddingLeft() + getPaddingRight();
        int wantedHeight = (horizontal ? cross : total) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolve(wantedWidth, widthSpec, innerWidth + getPaddingLeft() + getPaddingRight()),
                resolve(wantedHeight, heightSpec, innerHeight + getPaddingTop() + getPaddingBottom()));
    }

    private static int resolve(int wanted, int spec, int size) {
        switch (MeasureSpec.getMode(spec)) {
            case MeasureSpec.EXACTLY:
                return size;
            case MeasureSpec.AT_MOST:
                return Math.min(wanted, size);
            default:
                return wanted;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (dirty) {
            populate();
            measure(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.EXACTLY));
        }
        computingLayout = true;
        boolean horizontal = isHorizontal();
        int pos = horizontal ? getPaddingLeft() : getPaddingTop();
        Rect offsets = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            offsetsOf(child, offsets, i);
            if (horizontal) {
                int left = pos + offsets.left;
                int top = getPaddingTop() + offsets.top;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                pos = left + child.getMeasuredWidth() + offsets.right;
            } else {
                int top = pos + offsets.top;
                int left = getPaddingLeft() + offsets.left;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                pos = top + child.getMeasuredHeight() + offsets.bottom;
            }
        }
        computingLayout = false;
        clampScroll();
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        for (ItemDecoration decoration : decorations) {
            decoration.onDraw(c, this, null);
        }
    }

    @Override
    protected void dispatchDraw(Canvas c) {
        super.dispatchDraw(c);
        for (ItemDecoration decoration : decorations) {
            decoration.onDrawOver(c, this, null);
        }
    }

    private int maxScroll() {
        int visible = isHorizontal() ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.max(0, contentLength - visible);
    }

    private void clampScroll() {
        if (isHorizontal()) {
            scrollTo(Math.max(0, Math.min(getScrollX(), maxScroll())), 0);
        } else {
            scrollTo(0, Math.max(0, Math.min(getScrollY(), maxScroll())));
        }
    }

    @Override
    public void scrollBy(int x, int y) {
        int before = isHorizontal() ? getScrollX() : getScrollY();
        int delta = isHorizontal() ? x : y;
        int after = Math.max(0, Math.min(before + delta, maxScroll()));
        if (after != before) {
            if (isHorizontal()) {
                scrollTo(after, 0);
            } else {
                scrollTo(0, after);
            }
            for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
                listener.onScrolled(this, isHorizontal() ? after - before : 0, isHorizontal() ? 0 : after - before);
            }
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (isHorizontal()) {
            return false;
        }
        return direction < 0 ? getScrollY() > 0 : getScrollY() < maxScroll();
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (!isHorizontal()) {
            return false;
        }
        return direction < 0 ? getScrollX() > 0 : getScrollX() < maxScroll();
    }

    public void scrollToPosition(int position) {
        if (dirty) {
            populate();
        }
        if (position >= 0 && position < getChildCount()) {
            View child = getChildAt(position);
            if (isHorizontal()) {
                scrollBy(child.getLeft() - getPaddingLeft() - getScrollX(), 0);
            } else {
                scrollBy(0, child.getTop() - getPaddingTop() - getScrollY());
            }
        }
    }

    public void smoothScrollToPosition(int position) {
        scrollToPosition(position);
    }

    private void setScrollState(int state) {
        if (scrollState != state) {
            scrollState = state;
            for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
                listener.onScrollStateChanged(this, state);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastTouch = isHorizontal() ? event.getX() : event.getY();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float now = isHorizontal() ? event.getX() : event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouch = now;
                return true;
            case MotionEvent.ACTION_MOVE:
                setScrollState(SCROLL_STATE_DRAGGING);
                int delta = (int) (lastTouch - now);
                lastTouch = now;
                if (isHorizontal()) {
                    scrollBy(delta, 0);
                } else {
                    scrollBy(0, delta);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setScrollState(SCROLL_STATE_IDLE);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public ViewHolder getChildViewHolder(View child) {
        for (ViewHolder holder : attached) {
            if (holder.itemView == child) {
                return holder;
            }
        }
        return null;
    }

    public int getChildAdapterPosition(View child) {
        ViewHolder holder = getChildViewHolder(child);
        return holder == null ? NO_POSITION : holder.getAdapterPosition();
    }

    public ViewHolder findViewHolderForAdapterPosition(int position) {
        if (dirty) {
            return null;
        }
        for (ViewHolder holder : attached) {
            if (holder.position == position) {
                return holder;
            }
        }
        return null;
    }

    public ViewHolder findViewHolderForLayoutPosition(int position) {
        return findViewHolderForAdapterPosition(position);
    }

    public View findChildViewUnder(float x, float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            float left = child.getLeft() + child.getTranslationX() - getScrollX();
            float top = child.getTop() + child.getTranslationY() - getScrollY();
            if (x >= left && x <= left + child.getWidth() && y >= top && y <= top + child.getHeight()) {
                return child;
            }
        }
        return null;
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;
        int itemViewType;
        long itemId = NO_ID;
        RecyclerView owner;
        private boolean recyclable = true;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return owner == null || owner.dirty ? NO_POSITION : position;
        }

        public final int getBindingAdapterPosition() {
            return getAdapterPosition();
        }

        public final int getAbsoluteAdapterPosition() {
            return getAdapterPosition();
        }

        public final int getLayoutPosition() {
            return position;
        }

        public final int getPosition() {
            return position;
        }

        public final int getItemViewType() {
            return itemViewType;
        }

        public final long getItemId() {
            return itemId;
        }

        public final void setIsRecyclable(boolean isRecyclable) {
            recyclable = isRecyclable;
        }

        public final boolean isRecyclable() {
            return recyclable;
        }

        @Override
        public String toString() {
            return "ViewHolder{" + Integer.toHexString(hashCode()) + " position=" + position + "}";
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private final List<AdapterDataObserver> observers = new ArrayList<>();
        private boolean hasStableIds;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
            onBindViewHolder(holder, position);
        }

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return NO_ID;
        }

        public void setHasStableIds(boolean hasStableIds) {
            this.hasStableIds = hasStableIds;
        }

        public final boolean hasStableIds() {
            return hasStableIds;
        }

        public void onViewRecycled(VH holder) {
        }

        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }

        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            observers.add(observer);
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            observers.remove(observer);
        }

        public final boolean hasObservers() {
            return !observers.isEmpty();
        }

        public final void notifyDataSetChanged() {
            for (AdapterDataObserver observer : new ArrayList<>(observers)) {
                observer.onChanged();
            }
        }

        public final void notifyItemChanged(int position) {
            notifyItemRangeChanged(position, 1, null);
        }

        public final void notifyItemChanged(int position, Object payload) {
            notifyItemRangeChanged(position, 1, payload);
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart, itemCount, null);
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount, Object payload) {
            for (AdapterDataObserver observer : new ArrayList<>(observers)) {
                observer.onItemRangeChanged(positionStart, itemCount, payload);
            }
        }

        public final void notifyItemInserted(int position) {
            notifyItemRangeInserted(position, 1);
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            for (AdapterDataObserver observer : new ArrayList<>(observers)) {
                observer.onItemRangeInserted(positionStart, itemCount);
            }
        }

        public final void notifyItemRemoved(int position) {
            notifyItemRangeRemoved(position, 1);
        }

        public final void notifyItemRangeRemoved(int positionStart, int itemCount) {
            for (AdapterDataObserver observer : new ArrayList<>(observers)) {
                observer.onItemRangeRemoved(positionStart, itemCount);
            }
        }

        public final void notifyItemMoved(int fromPosition, int toPosition) {
            for (AdapterDataObserver observer : new ArrayList<>(observers)) {
                observer.onItemRangeMoved(fromPosition, toPosition, 1);
            }
        }
    }

    /** Told of adapter changes; every change defaults to onChanged. */
    public abstract static class AdapterDataObserver {
        public void onChanged() {
        }

        public void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }

        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            onItemRangeChanged(positionStart, itemCount);
        }

        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }

        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onChanged();
        }
    }

    public abstract static class LayoutManager {
        RecyclerView recyclerView;

        public int getChildCount() {
            return recyclerView == null ? 0 : recyclerView.getChildCount();
        }

        public View getChildAt(int index) {
            return recyclerView == null ? null : recyclerView.getChildAt(index);
        }

        public int getItemCount() {
            Adapter a = recyclerView == null ? null : recyclerView.getAdapter();
            return a == null ? 0 : a.getItemCount();
        }

        public View findViewByPosition(int position) {
            ViewHolder holder = recyclerView == null ? null : recyclerView.findViewHolderForAdapterPosition(position);
            return holder == null ? null : holder.itemView;
        }

        public void scrollToPosition(int position) {
            if (recyclerView != null) {
                recyclerView.scrollToPosition(position);
            }
        }
    }

    public abstract static class ItemDecoration {
        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }

        public void onDrawOver(Canvas c, RecyclerView parent, State state) {
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    public static class State {
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    /**
     * Animates item changes. This RecyclerView lays out changes at once and starts no item animation;
     * an animator keeps its durations and its hooks.
     */
    public abstract static class ItemAnimator {
        private long addDuration = 120;
        private long removeDuration = 120;
        private long moveDuration = 250;
        private long changeDuration = 250;

        public long getAddDuration() {
            return addDuration;
        }

        public void setAddDuration(long addDuration) {
            this.addDuration = addDuration;
        }

        public long getRemoveDuration() {
            return removeDuration;
        }

        public void setRemoveDuration(long removeDuration) {
            this.removeDuration = removeDuration;
        }

        public long getMoveDuration() {
            return moveDuration;
        }

        public void setMoveDuration(long moveDuration) {
            this.moveDuration = moveDuration;
        }

        public long getChangeDuration() {
            return changeDuration;
        }

        public void setChangeDuration(long changeDuration) {
            this.changeDuration = changeDuration;
        }

        public boolean canReuseUpdatedViewHolder(ViewHolder viewHolder) {
            return true;
        }

        public boolean canReuseUpdatedViewHolder(ViewHolder viewHolder, List<Object> payloads) {
            return canReuseUpdatedViewHolder(viewHolder);
        }

        public final void dispatchAnimationFinished(ViewHolder viewHolder) {
            onAnimationFinished(viewHolder);
        }

        public void onAnimationFinished(ViewHolder viewHolder) {
        }

        public final void dispatchAnimationsFinished() {
        }

        public abstract void runPendingAnimations();

        public abstract void endAnimation(ViewHolder item);

        public abstract void endAnimations();

        public abstract boolean isRunning();
    }
}
