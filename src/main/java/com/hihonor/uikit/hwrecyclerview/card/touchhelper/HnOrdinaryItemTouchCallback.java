/*
 * Base drag callback for list items. Swiping is disabled and subclasses cannot re-enable it, and
 * dragging uses animations from HnCardAnimUtils. When a drag starts, the item loses its pressed
 * state and plays the animation from getSelectAnim, which subclasses replace. On release,
 * getPlayTogetherRecoverAnimator supplies the recover animation, timed by getAnimationDuration and
 * eased by getRecoverAnimatorInterpolator. clearView also drops the pressed state before the base
 * helper resets the view.
 */
package com.hihonor.uikit.hwrecyclerview.card.touchhelper;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.android.clone.R;
import com.hihonor.uikit.hwrecyclerview.card.utils.HnCardAnimUtils;

/**
 * The ItemTouchCallback for RecyclerView
 */
public abstract class HnOrdinaryItemTouchCallback extends HnItemTouchHelper.Callback {
    private static final String TAG = "HnOrdinaryItemTouchCallback";

    private static final float DROP_TARGET_THRESHOLD = 0.8f;

    @Override
    public final boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void clearView(RecyclerView inRecyclerView, RecyclerView.ViewHolder viewHolder) {
        HnLogger.info(TAG, "clearView start");
        // Cleared before the base reset so the item is not left drawn as pressed after release.
        viewHolder.itemView.setPressed(false);
        super.clearView(inRecyclerView, viewHolder);
    }

    @Override
    public Animator getPlayTogetherRecoverAnimator(RecyclerView recyclerView,
        RecyclerView.ViewHolder viewHolder) {
        HnLogger.info(TAG, "getPlayTogetherAnimator start");
        recyclerView.getAdapter();
        if (viewHolder == null || viewHolder.itemView == null) {
            // With no holder or view, the base helper's own recover animator is used.
            return super.getPlayTogetherRecoverAnimator(recyclerView, viewHolder);
        }
        return HnCardAnimUtils.getOrdinaryRecoverAnim(viewHolder.itemView);
    }

    @Override
    public Interpolator getRecoverAnimatorInterpolator(RecyclerView recyclerView) {
        int cardRecoverAnimId = R.anim.hwrecyclerview_cubic_bezier_interpolator_type_0_100;
        // Loaded anew on each call from the shared curve resource.
        return AnimationUtils.loadInterpolator(recyclerView.getContext(), cardRecoverAnimId);
    }

    public AnimatorSet getSelectAnim(RecyclerView.ViewHolder viewHolder) {
        AnimatorSet animatorSet = null;
        if (viewHolder != null && viewHolder.itemView != null) {
            animatorSet = HnCardAnimUtils.getOrdinarySelectAnim(viewHolder.itemView);
        }
        return animatorSet;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        HnLogger.info(TAG, "onSelectedChanged start viewHolder = "
            + viewHolder + " actionState = " + actionState);
        // action state 2 is dragging
        if (actionState == 2 && viewHolder != null && viewHolder.itemView != null) {
            // Clears the pressed state left by the touch before the select animation starts, so
            // the lifted item is not drawn pressed.
            viewHolder.itemView.setPressed(false);
            AnimatorSet animatorSet = getSelectAnim(viewHolder);
            if (animatorSet != null) {
                animatorSet.start();
            }
        }
        // The base handling runs for every action state and for null holders, after any select
        // animation has started.
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public long getAnimationDuration(RecyclerView recyclerView, int animationType, float animateDx,
        float animateDy) {
        // 250 ms for every animation type, whatever the distance.
        int cardAnimDuration = 250;
        return cardAnimDuration;
    }

    @Override
    public float getChooseDropTargetThreshold() {
        return DROP_TARGET_THRESHOLD;
    }
}
