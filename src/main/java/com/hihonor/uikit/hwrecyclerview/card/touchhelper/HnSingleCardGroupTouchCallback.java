/*
 * Drag callback for a list with a single card group: recover animations come from
 * getSingleCardGroupRecoverAnim, and every helper animation lasts 200 ms.
 */
package com.hihonor.uikit.hwrecyclerview.card.touchhelper;

import android.animation.Animator;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwrecyclerview.card.HnCardTypeCallBack;
import com.hihonor.uikit.hwrecyclerview.card.drawable.HnCardDrawable;
import com.hihonor.uikit.hwrecyclerview.card.utils.HnCardAnimUtils;

/**
 * The ItemTouchCallback for single card group
 */
public abstract class HnSingleCardGroupTouchCallback extends HnCardItemTouchCallback {
    private static final String TAG3 = "HnSingleCardItemTouchCallback";

    @Override
    public Animator getPlayTogetherRecoverAnimator(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        HnLogger.info(TAG3, "getPlayTogetherAnimator start");
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // A missing holder or view, an adapter without card types, or a background that is not an
        // HnCardDrawable falls back to the parent callback. The parent applies the same checks, so
        // the result is the ordinary recover animation, or the base helper's animation when the
        // holder or view is missing.
        if (viewHolder == null || viewHolder.itemView == null ||
            !(adapter instanceof HnCardTypeCallBack) ||
                (!(viewHolder.itemView.getBackground() instanceof HnCardDrawable))) {
            return super.getPlayTogetherRecoverAnimator(recyclerView, viewHolder);
        }
        return HnCardAnimUtils.getSingleCardGroupRecoverAnim(viewHolder.itemView);
    }

    @Override
    public long getAnimationDuration(RecyclerView recyclerView, int animationType, float animateDx,
        float animateDy) {
        // Replaces the ordinary callback's 250 ms for all animation types.
        long singleCardGroupTipsDuration = 200;
        return singleCardGroupTipsDuration;
    }
}
