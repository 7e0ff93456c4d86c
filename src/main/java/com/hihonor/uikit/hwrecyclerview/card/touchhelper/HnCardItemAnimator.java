/*
 * Item animator for card lists that uses one cubic-bezier interpolator, loaded once in the
 * constructor, for both change and move animations, and lets the change duration grow with drag
 * distance. setChangeDuration must be called before a change runs for its length to apply, since
 * getChangeDuration only returns the stored value. When a change animation starts or finishes on a
 * holder whose item view holds a Float under card_effect_item_previous_elevation, the registered
 * HnCardItemMoveListener instances are told that the move started or ended. On finish, that saved
 * elevation is also restored and the tag is cleared.
 */
package com.hihonor.uikit.hwrecyclerview.card.touchhelper;

import android.content.Context;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.clone.R;
import com.hihonor.uikit.hwrecyclerview.widget.HwDefaultItemAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡片Item移动动画
 */
public class HnCardItemAnimator extends HwDefaultItemAnimator {
    private static final String TAG = "HnCardItemAnimator";

    /**
     * Change duration in ms for a one-slot move, and the value used until setChangeDuration is
     * first called.
     */
    private static final int DEFAULT_CHANGE_DURATION = 105;

    /**
     * Extra ms added for each slot travelled beyond the first.
     */
    private static final int STEP_DURATION = 22;

    private Context context;

    private Interpolator interpolator;

    private List<HnCardItemMoveListener> moveListeners;

    private int changeDuration = DEFAULT_CHANGE_DURATION;

    public HnCardItemAnimator(Context context) {
        this.context = context;
        int cubicBezierCurveType0100Id = R.anim.hwrecyclerview_cubic_bezier_interpolator_type_0_100;
        interpolator = AnimationUtils.loadInterpolator(context, cubicBezierCurveType0100Id);
        moveListeners = new ArrayList<>();
    }

    /**
     * Listeners run in registration order; null entries are skipped, and a listener added twice is
     * called twice.
     */
    private void notifyMoveEnd(RecyclerView.ViewHolder viewHolder) {
        for (HnCardItemMoveListener listener : moveListeners) {
            if (listener != null) {
                listener.onCardMoveEnd(viewHolder);
            }
        }
    }

    private void notifyMoveStart(RecyclerView.ViewHolder viewHolder) {
        for (HnCardItemMoveListener listener : moveListeners) {
            if (listener != null) {
                listener.onCardMoveStart(viewHolder);
            }
        }
    }

    /**
     * 注册卡片Item移动监听器
     *
     * @param listener 监听器
     */
    public void addCardItemMoveListener(HnCardItemMoveListener listener) {
        moveListeners.add(listener);
    }

    @Override
    public void onChangeFinished(RecyclerView.ViewHolder holder, boolean oldItem) {
        if (holder == null || holder.itemView == null) {
            return;
        }
        int itemPreviousElevation = R.id.card_effect_item_previous_elevation;
        Object tag = holder.itemView.getTag(itemPreviousElevation);
        // Listeners are notified before the elevation is restored. The tag is cleared afterwards,
        // so a later change on the same view neither notifies nor restores again.
        if (tag instanceof Float) {
            notifyMoveEnd(holder);
            holder.itemView.setElevation((Float) tag);
            holder.itemView.setTag(itemPreviousElevation, null);
        }
    }

    @Override
    public void onChangeStarting(RecyclerView.ViewHolder holder, boolean oldItem) {
        int itemPreviousElevation = R.id.card_effect_item_previous_elevation;
        Object tag = holder.itemView.getTag(itemPreviousElevation);
        // Only holders tagged with a saved elevation count as card moves; other change animations
        // start without notifying anyone.
        if (tag instanceof Float) {
            notifyMoveStart(holder);
        }
    }

    @Override
    public boolean isNeedAlphaTransitionWhenChange() {
        return false;
    }

    /**
     * 根据拖动位置计算change动画的时长
     *
     * @param fromPos 起始位置
     * @param toPos 目标位置
     */
    public void setChangeDuration(int fromPos, int toPos) {
        // Example: moving from 2 to 5 gives 105 + (3 - 1) * 22 = 149 ms, adjacent positions give
        // 105, and equal positions give 83.
        changeDuration = DEFAULT_CHANGE_DURATION + (Math.abs(toPos - fromPos) - 1) * STEP_DURATION;
    }

    @Override
    public Interpolator getChangeAnimatorInterpolator() {
        return interpolator;
    }

    @Override
    public long getChangeDuration() {
        return changeDuration;
    }

    @Override
    public Interpolator getMoveAnimatorInterpolator() {
        return interpolator;
    }

    /**
     * 卡片item移动事件监听器
     */
    public interface HnCardItemMoveListener {
        void onCardMoveStart(RecyclerView.ViewHolder viewHolder);

        void onCardMoveEnd(RecyclerView.ViewHolder viewHolder);
    }
}
