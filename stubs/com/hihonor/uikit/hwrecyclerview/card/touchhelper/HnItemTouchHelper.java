// Stand-in for the phone maker's UI kit (hwrecyclerview card): the kit's item touch helper (a form of
// AndroidX's ItemTouchHelper); here its Callback, which says how items are dragged and put back.
package com.hihonor.uikit.hwrecyclerview.card.touchhelper;

import android.animation.Animator;
import android.graphics.Canvas;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.RecyclerView;

public class HnItemTouchHelper {
    public static final int ACTION_STATE_IDLE = 0;
    public static final int ACTION_STATE_SWIPE = 1;
    public static final int ACTION_STATE_DRAG = 2;
    public static final int ANIMATION_TYPE_SWIPE_SUCCESS = 2;
    public static final int ANIMATION_TYPE_SWIPE_CANCEL = 4;
    public static final int ANIMATION_TYPE_DRAG = 8;

    private final Callback callback;

    public HnItemTouchHelper(Callback callback) {
        this.callback = callback;
    }

    public Callback getCallback() {
        return callback;
    }

    public abstract static class Callback {
        private static final long DEFAULT_DRAG_ANIMATION_DURATION = 200L;
        private static final long DEFAULT_SWIPE_ANIMATION_DURATION = 250L;
        private static final float DEFAULT_DROP_TARGET_THRESHOLD = 0.5f;

        private static final HnItemTouchUIUtil DEFAULT_UI_UTIL = new HnItemTouchUIUtil() {
            @Override
            public void onDraw(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState,
                    boolean isCurrentlyActive) {
                view.setTranslationX(dX);
                view.setTranslationY(dY);
            }

            @Override
            public void onDrawOver(Canvas c, RecyclerView recyclerView, View view, float dX, float dY,
                    int actionState, boolean isCurrentlyActive) {
            }

            @Override
            public void clearView(View view) {
                view.setTranslationX(0f);
                view.setTranslationY(0f);
            }

            @Override
            public void onSelected(View view) {
            }
        };

        public static HnItemTouchUIUtil getDefaultUIUtil() {
            return DEFAULT_UI_UTIL;
        }

        public abstract int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

        public abstract boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                RecyclerView.ViewHolder target);

        public abstract void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);

        public boolean isLongPressDragEnabled() {
            return true;
        }

        public boolean isItemViewSwipeEnabled() {
            return true;
        }

        /** Called after onMove returned true and the adapter moved the item. */
        public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos,
                RecyclerView.ViewHolder target, int toPos, int x, int y) {
        }

        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            if (viewHolder != null) {
                getDefaultUIUtil().onSelected(viewHolder.itemView);
            }
        }

        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            getDefaultUIUtil().clearView(viewHolder.itemView);
        }

        /** An animator played with the item's return to its place, or null. */
        public Animator getPlayTogetherRecoverAnimator(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return null;
        }

        /** The interpolator of the item's return to its place, or null for the default. */
        public Interpolator getRecoverAnimatorInterpolator(RecyclerView recyclerView) {
            return null;
        }

        public long getAnimationDuration(RecyclerView recyclerView, int animationType, float animateDx,
                float animateDy) {
            return animationType == ANIMATION_TYPE_DRAG ? DEFAULT_DRAG_ANIMATION_DURATION
                    : DEFAULT_SWIPE_ANIMATION_DURATION;
        }

        /** How far (as a part of its size) a dragged item must cover another to take its place. */
        public float getChooseDropTargetThreshold() {
            return DEFAULT_DROP_TARGET_THRESHOLD;
        }
    }
}
