/*
 * Drag callback for card-styled lists that keeps card backgrounds and group spacers in step while
 * an item is dragged. After each move it redraws the target item's background. When the move
 * changes whether the item just above the moved range borders another group, it rebinds that item
 * with a spacer payload. It then redraws or rebinds the neighbours just outside the range. Moves
 * are only handled with an HnAbsCardAdapter inside an HwRecyclerView. It also replaces the
 * ordinary select and recover animations with card ones, using the adapter's card type for the
 * recover animation of items drawn with an HnCardDrawable.
 */
package com.hihonor.uikit.hwrecyclerview.card.touchhelper;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.android.clone.R;
import com.hihonor.uikit.hwrecyclerview.card.HnCardTypeCallBack;
import com.hihonor.uikit.hwrecyclerview.card.adapter.HnAbsCardAdapter;
import com.hihonor.uikit.hwrecyclerview.card.drawable.HnCardDrawable;
import com.hihonor.uikit.hwrecyclerview.card.utils.HnCardAnimUtils;
import com.hihonor.uikit.hwrecyclerview.card.utils.HnCardEffectUtils;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

/**
 * The ItemTouchCallback for card
 */
public abstract class HnCardItemTouchCallback extends HnOrdinaryItemTouchCallback {
    private static final String TAG2 = "HnCardItemTouchCallback";

    /**
     * A group id of -1 means no group, so it never counts as different. Example: (1, 2) is true,
     * while (1, 1) and (-1, 2) are false.
     */
    private boolean isDifferentGroup(int preGroupId, int currentGroupId) {
        return preGroupId != -1 &&
            currentGroupId != -1 &&
            currentGroupId != preGroupId;
    }

    @Override
    public Animator getPlayTogetherRecoverAnimator(RecyclerView recyclerView,
        RecyclerView.ViewHolder viewHolder) {
        HnLogger.info(TAG2, "getPlayTogetherAnimator start");
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (viewHolder != null && viewHolder.itemView != null && adapter instanceof HnCardTypeCallBack) {
            HnCardTypeCallBack cardTypeCallBack = (HnCardTypeCallBack) adapter;
            // The card type is read for the holder's current adapter position and shapes the
            // recover animation.
            int cardType = cardTypeCallBack.getCardType(viewHolder.getAdapterPosition());
            if (viewHolder.itemView.getBackground() instanceof HnCardDrawable) {
                return HnCardAnimUtils.getNormalRecoverAnim(viewHolder.itemView, cardType);
            }
        }
        // Views without a card drawable, and adapters without card types, get the ordinary recover
        // animation.
        return super.getPlayTogetherRecoverAnimator(recyclerView, viewHolder);
    }

    @Override
    public Interpolator getRecoverAnimatorInterpolator(RecyclerView rv) {
        int cardRecoverAnimIntId = R.anim.hwrecyclerview_cubic_bezier_interpolator_type_0_100;
        // A new interpolator is loaded on every call, from the same curve resource that
        // HnCardItemAnimator uses.
        return AnimationUtils.loadInterpolator(rv.getContext(), cardRecoverAnimIntId);
    }

    @Override
    public AnimatorSet getSelectAnim(RecyclerView.ViewHolder viewHolder) {
        AnimatorSet animatorSet = null;
        if (viewHolder != null && viewHolder.itemView != null) {
            // Replaces the ordinary select animation, which the inherited onSelectedChanged starts
            // when a drag begins; returns null for a missing holder or view.
            animatorSet = HnCardAnimUtils.getNormalSelectAnim(viewHolder.itemView);
        }
        return animatorSet;
    }

    @Override
    public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder from, int fromPos,
        RecyclerView.ViewHolder target, int toPos, int x, int y) {
        super.onMoved(recyclerView, from, fromPos, target, toPos, x, y);
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null || !(adapter instanceof HnAbsCardAdapter) ||
            !(recyclerView instanceof HwRecyclerView)) {
            HnLogger.warning(TAG2, "Invalid adapter or recyclerView");
            return;
        }

        HnAbsCardAdapter cardAdapter = (HnAbsCardAdapter) adapter;
        int cardDrawableId = ((HwRecyclerView) recyclerView).getCardDrawableId();
        // The target's background is drawn for fromPos, the slot the dragged item left.
        HnCardEffectUtils.drawCardBackground(target.itemView, cardAdapter, fromPos, cardDrawableId);
        int originGroupId = cardAdapter.getCardGroupId(fromPos);
        int targetGroupId = cardAdapter.getCardGroupId(toPos);
        // boundaryPos is the item just above the moved range, min(fromPos, toPos) - 1. Moving 3 to
        // 5 or 5 to 3 both give 2, and a range that starts at 0 has no boundary.
        int boundaryPos = fromPos < toPos ? fromPos - 1 : toPos - 1;
        if (boundaryPos >= 0) {
            int boundaryId = cardAdapter.getCardGroupId(boundaryPos);
            // The boundary is rebound only when its relation to the group flips. Example: boundary
            // group 1, origin group 1 and target group 2 give false against true, so its spacer is
            // refreshed; if all three share a group, nothing is rebound.
            if (isDifferentGroup(boundaryId, originGroupId) != isDifferentGroup(boundaryId, targetGroupId)) {
                notifySpacerChanged(adapter, boundaryPos);
            }
        }
        refreshAdjacentCardBackgrounds(recyclerView, fromPos, toPos, cardDrawableId);
    }

    private void notifySpacerChanged(RecyclerView.Adapter adapter, int position) {
        // The payload reaches the adapter's payload-aware bind, so the adapter can tell a spacer
        // refresh from a full change.
        adapter.notifyItemChanged(position, "CardSpacerPayload");
    }

    private void refreshAdjacentCardBackgrounds(RecyclerView recyclerView, int fromPos, int toPos,
        int cardDrawableId) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (!(adapter instanceof HnCardTypeCallBack)) {
            return;
        }
        HnCardTypeCallBack cardTypeCallBack = (HnCardTypeCallBack) adapter;
        // Orders the two positions. Example: moving from 6 to 4 gives minPos 4 and maxPos 6, so
        // positions 3 and 7 are the neighbours refreshed.
        int minPos = (fromPos - toPos) < 0 ? fromPos : toPos;
        int maxPos = (fromPos - toPos) < 0 ? toPos : fromPos;
        int upperPos = minPos - 1;
        RecyclerView.ViewHolder upperHolder = recyclerView.findViewHolderForAdapterPosition(upperPos);
        int nextPos = maxPos + 1;
        RecyclerView.ViewHolder nextHolder = recyclerView.findViewHolderForAdapterPosition(nextPos);
        // Only neighbours that exist are touched, and the upper one needs minPos > 0. A neighbour
        // with a holder on screen is redrawn at once; one without a holder is rebound through
        // notifyItemChanged, so its background is recalculated when it is bound.
        if ((minPos > 0)) {
            if (upperHolder != null) {
                HnCardEffectUtils.drawCardBackground(upperHolder.itemView, cardTypeCallBack, upperPos,
                    cardDrawableId);
            } else {
                adapter.notifyItemChanged(upperPos);
            }
        }
        // The lower neighbour needs maxPos below the last index.
        if (maxPos < recyclerView.getAdapter().getItemCount() - 1) {
            if (nextHolder != null) {
                HnCardEffectUtils.drawCardBackground(nextHolder.itemView, cardTypeCallBack, nextPos,
                    cardDrawableId);
            } else {
                adapter.notifyItemChanged(nextPos);
            }
        }
    }
}
