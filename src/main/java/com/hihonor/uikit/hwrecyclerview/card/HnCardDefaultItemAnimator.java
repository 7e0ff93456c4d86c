/*
 * Animates RecyclerView item insertions, removals, moves and changes for lists whose items draw
 * card backgrounds. Items are revealed or hidden by clipping them against one shared 0-to-1
 * progress animator, while moved and changed items slide along with it. The animate* callbacks
 * only queue holders and pre-translate views; runPendingAnimations then runs removals before
 * additions. Each batch either scale-fades as a registered group or clip-animates as runs of
 * adjacent items. The public expand, collapse and dynamic appear/disappear methods notify the
 * adapter themselves, after first setting duration flags or start-to-count group entries that the
 * next run consumes. The pending lists, running-holder lists, group maps and the two progress
 * animators are shared state that isRunning, endAnimation and endAnimations all inspect and reset.
 */
package com.hihonor.uikit.hwrecyclerview.card;

import static androidx.recyclerview.widget.RecyclerView.SCROLL_STATE_IDLE;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceGroupAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.Adapter;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.hihonor.uikit.hnblurswitch.widget.HnBlurSwitch;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.android.clone.R;
import com.hihonor.uikit.hwrecyclerview.card.adapter.HnAbsCardAdapter;
import com.hihonor.uikit.hwrecyclerview.card.drawable.HnCardDrawable;
import com.hihonor.uikit.hwrecyclerview.card.utils.HnCardEffectUtils;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

import interpolator.DefaultInterpolator;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 卡片的默认item动画，提供基础的动效
 */
public class HnCardDefaultItemAnimator extends SimpleItemAnimator {
    /**
     * Length in milliseconds of the per-item scale and alpha animation used for items that animate
     * as one registered group.
     */
    public static final int OVERALL_APPEAR_OR_DISAPPEAR_DURATION = 150;

    /**
     * Default length in milliseconds of the clip-based add and remove progress animators.
     */
    public static final int DYNAMIC_APPEAR_OR_DISAPPEAR_DURATION = 200;

    /**
     * Add progress duration once cardExpandAdd has been set by expandCardItems or
     * setCardAnimExpandType.
     */
    public static final int CARD_EXPAND_DURATION = 350;

    /**
     * Remove progress duration once cardCollapseRemove has been set by collapseCardItems or
     * setCardAnimExpandType.
     */
    public static final int CARD_COLLAPSE_DURATION = 250;

    private static final String TAG = "HnCardDefaultItemAnim";

    /**
     * Starting scale of an item that appears as part of a group; animateAddItemView grows it from
     * here to 1.
     */
    private static final float CARD_SCALE_FACTOR = 0.9f;

    /**
     * Tag value meaning no card type is recorded on a view; animateChange and applyChangeCardClip
     * compare the update_item_card_type tag against it.
     */
    private static final int INVALID_CARD_TYPE = -1;

    private static final int CARD_TYPE_THRESHOLD = 2;

    /**
     * Marks "no run open" in the grouping loops, and is also compared with the adapter's card
     * group id to detect an item without a group.
     */
    private static final int INVALID_POSITION = -1;

    /**
     * Remaining clip height in pixels at or below which a changed card receives its final card
     * type or final corner radii.
     */
    private static final int CARD_OFFSET_THRESHOLD = 2;

    /**
     * Progress fraction above which applyChangeCardRadius swaps a change pair's visibility and
     * restores the card's final radii.
     */
    private static final float CARD_SCALE_THRESHOLD = 0.9f;

    /**
     * Default interpolator of a fresh ValueAnimator, created lazily once and shared by all
     * instances; resetAnimationState puts it back on each view's property animator.
     */
    private static TimeInterpolator sInterpolator;

    /**
     * 事先调用run（）后的集合
     */
    private List<ViewHolder> pendingRemovals = new ArrayList<>();

    /**
     * Holders queued by animateAdd with alpha 0; runPendingAnimations sorts this list and drains
     * it.
     */
    private List<ViewHolder> pendingAdditions = new ArrayList<>();

    /**
     * MoveInfo records queued by animateMove; their views already carry a negative translation
     * back to the old place.
     */
    private List<MoveInfo> pendingMoves = new ArrayList<>();

    /**
     * Change pairs queued by animateChange; runPendingAnimations takes a snapshot and clears the
     * list.
     */
    private List<ChangeInfo> pendingChanges = new ArrayList<>();

    /**
     * Holders whose add animation is running; together with the other three running lists this
     * keeps isRunning true until each end callback removes its holder.
     */
    private List<ViewHolder> addingViewHolders = new ArrayList<>();

    private List<ViewHolder> movingViewHolders = new ArrayList<>();

    private List<ViewHolder> removingViewHolders = new ArrayList<>();

    private List<ViewHolder> changingViewHolders = new ArrayList<>();

    /**
     * Adapter start position mapped to item count for inserted ranges that scale-fade as one group
     * instead of being clip-revealed; filled by dynamicAppearCardItems or collectCardGroups and
     * cleared when additions run.
     */
    private Map<Integer, Integer> pendingAddGroups = new HashMap<>();

    /**
     * Same as the add map, but matched against the saved position tag of removed views; cleared
     * when removals run.
     */
    private Map<Integer, Integer> pendingRemoveGroups = new HashMap<>();

    private RecyclerView recyclerView;

    /**
     * Card corner radius in pixels taken from resources; it stays 0 when the animator is built
     * without a context.
     */
    private float cornerRadius;

    /**
     * Progress animator of the current clip-reveal batch; endAnimator cancels it while it runs and
     * endAnimation drops the reference.
     */
    private ValueAnimator addAnimator;

    /**
     * Progress animator of the current clip-collapse batch, handled the same way as the add
     * animator.
     */
    private ValueAnimator removeAnimator;

    /**
     * Selects the longer expand duration in getAddDuration.
     */
    private boolean cardExpandAdd;

    /**
     * Selects the longer collapse duration in getRemoveDuration.
     */
    private boolean cardCollapseRemove;

    /**
     * Makes applyCardViewClip adjust card padding only on its first clipped frame.
     */
    private boolean cardTypeApplied;

    /**
     * Receives false when a progress animation starts or is cancelled, and true when it ends
     * normally.
     */
    private CardItemAnimatorListener itemAnimatorListener;

    /**
     * True when the last dynamic appear or disappear began at position 0; then the changed item is
     * the first one, and removed or added items no longer follow its translation.
     */
    private boolean firstItemChanged;

    /**
     * Keeps the list so the public trigger methods can reach its adapter and scroll state; the
     * context only supplies the corner radius.
     */
    public HnCardDefaultItemAnimator(RecyclerView recyclerView, Context context) {
        this.recyclerView = recyclerView;
        if (context != null) {
            cornerRadius = context.getResources().getDimension(R.dimen.magic_corner_radius_listcard);
        }
    }

    /**
     * Splits the removed items, already sorted top to bottom, into runs whose saved position tags
     * are consecutive, and gives each run its offsets through updateSavedRemoveInfo. An item with
     * a null holder or no Integer tag is skipped without closing the open run. Example: tags 4, 5,
     * 7 give the runs 0..1 and 2..2.
     */
    private void markRemoveGroups(List<CardViewInfo> viewInfoList) {
        int count = viewInfoList.size();
        int firstInGroup = INVALID_POSITION;
        int lastInGroup = INVALID_POSITION;

        for (int i = 0; i < count; ++i) {
            if (firstInGroup != INVALID_POSITION) {
                ViewHolder holder = CardViewInfo.getViewHolder(viewInfoList.get(i));
                ViewHolder previousHolder = CardViewInfo.getViewHolder(viewInfoList.get(lastInGroup));
                if (holder == null || previousHolder == null) {
                    continue;
                }
                Object currentPosition =
                        holder.itemView.getTag(R.id.save_card_item_position);
                Object previousPosition =
                        previousHolder.itemView.getTag(R.id.save_card_item_position);
                if (!(currentPosition instanceof Integer) || !(previousPosition instanceof Integer)) {
                    continue;
                }
                // The next item extends the run only if its saved position directly follows the
                // position of the run's last item.
                if ((int) currentPosition == (int) previousPosition + 1) {
                    lastInGroup++;
                    continue;
                }
                // A gap closes the run; the current item then opens a new one.
                updateSavedRemoveInfo(firstInGroup, lastInGroup, viewInfoList);
            }
            firstInGroup = i;
            lastInGroup = firstInGroup;
        }

        if (firstInGroup == INVALID_POSITION) {
            return;
        }
        // A run still at 0..0 after the loop means the list had one item or every later item was
        // skipped, so the whole list is treated as one run.
        if (firstInGroup == 0 && lastInGroup == 0) {
            updateSavedRemoveInfo(0, viewInfoList.size() - 1, viewInfoList);
            return;
        }
        updateSavedRemoveInfo(firstInGroup, lastInGroup, viewInfoList);
    }

    /**
     * Ends any running animation on the holder, hides it and queues it; the add update listener
     * sets alpha 1 only once the reveal reaches the item, so an item not yet reached stays
     * invisible.
     */
    @Override
    public boolean animateAdd(ViewHolder holder) {
        resetAnimationState(holder);
        holder.itemView.setAlpha(0);
        pendingAdditions.add(holder);
        return true;
    }

    /**
     * Queues a change as a ChangeInfo when the holders differ or the old view carries a recorded
     * card type, and places the new view on the old view's current spot. A same-holder change
     * without a recorded type, or a null new holder, is handled as a plain move.
     */
    @Override
    public boolean animateChange(ViewHolder oldHolder, ViewHolder newHolder, int fromLeft, int fromTop,
                                 int toLeft, int toTop) {
        int oldCardType = INVALID_CARD_TYPE;
        View oldView = oldHolder.itemView;
        Object tag = oldView.getTag(R.id.update_item_card_type);
        if (tag != null) {
            oldCardType = (Integer) tag;
        }
        // The flag only says that the old view carries a type tag; it does not compare the old and
        // new types.
        boolean cardTypeChanged = oldCardType != INVALID_CARD_TYPE;

        if (newHolder != null) {
            if (oldHolder == newHolder && cardTypeChanged) {
                Drawable background = newHolder.itemView.getBackground();
                if (background instanceof HnCardDrawable) {
                    HnCardDrawable cardDrawable = (HnCardDrawable) background;
                    int newCardType = cardDrawable.getCardType();
                    // Swap: the drawable's new type is parked in the tag, and the drawable is set
                    // back to the old type until applyCardViewClip applies the parked one.
                    newHolder.itemView.setTag(R.id.update_item_card_type, newCardType);
                    cardDrawable.setCardType(oldCardType);
                }
            } else {
                // Clears any stale tag so applyChangeCardClip does not treat this view as a card
                // type change.
                newHolder.itemView.setTag(R.id.update_item_card_type, null);
            }
            if (oldHolder != newHolder || cardTypeChanged) {
                // The old view's current translation is kept across the reset, so a change that
                // starts in the middle of a move continues from where the view is drawn.
                float prevTranslationX = oldHolder.itemView.getTranslationX();
                float prevTranslationY = oldHolder.itemView.getTranslationY();
                resetAnimationState(oldHolder);
                oldHolder.itemView.setTranslationX(prevTranslationX);
                oldHolder.itemView.setTranslationY(prevTranslationY);
                oldHolder.itemView.setAlpha(1);
                resetAnimationState(newHolder);
                // Puts the new view where the old one is drawn. Example: fromTop 100, toTop 160
                // and an old translation of 0 give translationY -60.
                newHolder.itemView.setTranslationX(-(int) (toLeft - fromLeft - prevTranslationX));
                newHolder.itemView.setTranslationY(-(int) (toTop - fromTop - prevTranslationY));
                // A new view for a different holder starts invisible and appears by cross-fade; in
                // a same-holder type change it is the only view, so it stays visible.
                if (!cardTypeChanged) {
                    newHolder.itemView.setAlpha(0);
                } else {
                    newHolder.itemView.setAlpha(1);
                }
                pendingChanges.add(new ChangeInfo(oldHolder, newHolder, fromLeft, fromTop, toLeft, toTop));
                return true;
            }
        }
        return animateMove(oldHolder, fromLeft, fromTop, toLeft, toTop);
    }

    /**
     * Folds the view's current translation into the start point, so an interrupted move continues
     * from where the view is drawn. Example: fromY 100, translationY 20 and toY 200 give fromY
     * 120, deltaY 80 and translationY -80.
     */
    @Override
    public boolean animateMove(ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        final View view = holder.itemView;
        fromX += (int) view.getTranslationX();
        fromY += (int) view.getTranslationY();
        resetAnimationState(holder);
        int deltaX = toX - fromX;
        int deltaY = toY - fromY;
        // With nothing to move, the move is reported finished at once; returning false tells
        // RecyclerView that no runPendingAnimations call is needed for it.
        if (deltaX == 0 && deltaY == 0) {
            dispatchMoveFinished(holder);
            return false;
        }
        if (deltaX != 0) {
            // Only the changing axes get a translation, so an axis without movement keeps the
            // value it received from the reset.
            view.setTranslationX(-deltaX);
        }
        if (deltaY != 0) {
            view.setTranslationY(-deltaY);
        }
        pendingMoves.add(new MoveInfo(holder, fromX, fromY, toX, toY));
        return true;
    }

    /**
     * The view keeps its alpha until the remove progress animation or a group animation starts
     * hiding it.
     */
    @Override
    public boolean animateRemove(ViewHolder holder) {
        resetAnimationState(holder);
        pendingRemovals.add(holder);
        return true;
    }

    /**
     * Any non-empty payload lets the same holder be rebound, so such updates reach animateChange
     * with oldHolder equal to newHolder; without payloads the default rule decides.
     */
    @Override
    public boolean canReuseUpdatedViewHolder(@NonNull ViewHolder viewHolder, @NonNull List<Object> payloads) {
        return !payloads.isEmpty() || super.canReuseUpdatedViewHolder(viewHolder, payloads);
    }

    /**
     * Notifies the removal of a range with the longer collapse duration, and also notifies a
     * change for the item just above the range so it is rebound and animated alongside. Running
     * progress animators are cancelled first. While the list scrolls or computes layout, neither
     * notification is sent.
     */
    public void collapseCardItems(int startPosition, int itemCount) {
        if (recyclerView == null) {
            HnLogger.error(TAG, "collapseCardItems mRecyclerView is null");
            return;
        }
        Adapter<?> adapter = recyclerView.getAdapter();
        if (!(adapter instanceof HnAbsCardAdapter)) {
            HnLogger.error(TAG, "collapseCardItems adapter is not HnAbsCardAdapter");
            return;
        }
        endAnimator();
        if (recyclerView.getScrollState() == SCROLL_STATE_IDLE && !recyclerView.isComputingLayout()) {
            cardCollapseRemove = true;
            adapter.notifyItemRangeRemoved(startPosition, itemCount);
            adapter.notifyItemChanged(startPosition - 1);
        }
    }

    /**
     * Notifies an insertion of itemCount items at startPosition with the default duration. The
     * range is registered as a scale-fade group when its start has no group id, or when its first
     * item's group differs from the item before it and its last item's group differs from the item
     * after it; otherwise the items are clip-revealed. Example: group ids 1, 2, 2, 3 around an
     * insert at 3..4 register {3: 2}.
     */
    public void dynamicAppearCardItems(int startPosition, int itemCount) {
        if (recyclerView == null) {
            HnLogger.error(TAG, "dynamicAppearCardItems mRecyclerView is null");
            return;
        }
        Adapter<?> adapter = recyclerView.getAdapter();
        if (!(adapter instanceof HnAbsCardAdapter)) {
            HnLogger.error(TAG, "dynamicAppearCardItems adapter is not HnAbsCardAdapter");
            return;
        }
        endAnimator();
        if (recyclerView.getScrollState() == SCROLL_STATE_IDLE && !recyclerView.isComputingLayout()) {
            firstItemChanged = false;
            HnAbsCardAdapter cardAdapter = (HnAbsCardAdapter) adapter;
            int startItemGroupId = cardAdapter.getCardGroupId(startPosition);
            int previousItemGroupId = cardAdapter.getCardGroupId(startPosition - 1);
            int endItemGroupId = cardAdapter.getCardGroupId(startPosition + itemCount - 1);
            int nextItemGroupId = cardAdapter.getCardGroupId(startPosition + itemCount);
            if (startItemGroupId == INVALID_POSITION ||
                    (startItemGroupId != previousItemGroupId && endItemGroupId != nextItemGroupId)) {
                this.pendingAddGroups.put(startPosition, itemCount);
            }
            adapter.notifyItemRangeInserted(startPosition, itemCount);
            // At position 0 there is no item above, so the item that now follows the inserted
            // range, at index itemCount, is rebound instead, and firstItemChanged switches the
            // change handling for this case.
            if (startPosition == 0) {
                firstItemChanged = true;
                adapter.notifyItemChanged(itemCount);
            } else {
                // Otherwise the item directly above the inserted range is rebound.
                adapter.notifyItemChanged(startPosition - 1);
            }
        }
    }

    /**
     * 动态消失动效
     *
     * @param startPosition 数据移除起始序号
     * @param itemCount 数据移除项
     */
    public void dynamicDisappearCardItems(int startPosition, int itemCount) {
        if (recyclerView == null) {
            HnLogger.error(TAG, "dynamicDisappearCardItems mRecyclerView is null");
            return;
        }

        Adapter<?> adapter = recyclerView.getAdapter();
        if (!(adapter instanceof HnAbsCardAdapter)) {
            HnLogger.error(TAG, "dynamicDisappearCardItems adapter is not HnAbsCardAdapter");
            return;
        }
        endAnimator();
        if (recyclerView.getScrollState() == SCROLL_STATE_IDLE && !recyclerView.isComputingLayout()) {
            firstItemChanged = false;
            HnAbsCardAdapter cardAdapter = (HnAbsCardAdapter) adapter;
            // Group ids are read before the removal is notified, so they describe positions as the
            // adapter reports them at call time.
            int startItemGroupId = cardAdapter.getCardGroupId(startPosition);
            int previousItemGroupId = cardAdapter.getCardGroupId(startPosition - 1);
            int endItemGroupId = cardAdapter.getCardGroupId(startPosition + itemCount - 1);
            int nextItemGroupId = cardAdapter.getCardGroupId(startPosition + itemCount);
            // Same group rule as for insertion; the count is stored under the start position,
            // which animateRemoveItems matches against each removed view's saved position tag.
            if (startItemGroupId == INVALID_POSITION ||
                    (startItemGroupId != previousItemGroupId && endItemGroupId != nextItemGroupId)) {
                this.pendingRemoveGroups.put(startPosition, itemCount);
            }

            adapter.notifyItemRangeRemoved(startPosition, itemCount);
            // At position 0 the item now at position 0 is rebound instead of an item above.
            if (startPosition == 0) {
                firstItemChanged = true;
                adapter.notifyItemChanged(startPosition);
            } else {
                adapter.notifyItemChanged(startPosition - 1);
            }
        }
    }

    /**
     * Forces everything involving this holder to its end state. It cancels the view's property
     * animation and both progress animators, zeroes any pending move translation, finishes pending
     * change, removal and addition with alpha 1, and removes the holder from the running lists
     * before the idle check. Cancelling a running progress animator also fires its end callback,
     * so the other holders of that batch receive their finished callbacks too.
     */
    @Override
    public void endAnimation(ViewHolder holder) {
        final View view = holder.itemView;
        view.animate().cancel();
        endAnimator();
        removeAnimator = null;
        addAnimator = null;
        // Walks backwards so removing by index does not skip the next entry.
        for (int i = pendingMoves.size() - 1; i >= 0; i--) {
            MoveInfo moveInfo = pendingMoves.get(i);
            if (MoveInfo.getHolder(moveInfo) == holder) {
                view.setTranslationY(0);
                view.setTranslationX(0);
                dispatchMoveFinished(holder);
                pendingMoves.remove(i);
            }
        }
        removeChangeInfosFor(pendingChanges, holder);
        // remove returns true only if the holder was still queued, so the finished callback is
        // dispatched once.
        if (pendingRemovals.remove(holder)) {
            view.setAlpha(1);
            dispatchRemoveFinished(holder);
        }
        if (pendingAdditions.remove(holder)) {
            view.setAlpha(1);
            dispatchAddFinished(holder);
        }

        removingViewHolders.remove(holder);
        addingViewHolders.remove(holder);
        changingViewHolders.remove(holder);
        movingViewHolders.remove(holder);
        dispatchFinishedIfIdle();
    }

    /**
     * Puts all queued work straight into its final state with finished callbacks. If holders are
     * still animating afterwards, it cancels their view property animations and reports the whole
     * animator finished.
     */
    @Override
    public void endAnimations() {
        int count;
        for (int i = pendingMoves.size() - 1; i >= 0; i--) {
            MoveInfo item = pendingMoves.get(i);
            final View view = MoveInfo.getHolder(item).itemView;
            view.setTranslationY(0);
            view.setTranslationX(0);
            dispatchMoveFinished(MoveInfo.getHolder(item));
            pendingMoves.remove(i);
        }
        for (int i = pendingRemovals.size() - 1; i >= 0; i--) {
            ViewHolder item = pendingRemovals.get(i);
            dispatchRemoveFinished(item);
            pendingRemovals.remove(i);
        }
        count = pendingAdditions.size();
        for (int i = count - 1; i >= 0; i--) {
            ViewHolder item = pendingAdditions.get(i);
            item.itemView.setAlpha(1);
            dispatchAddFinished(item);
            pendingAdditions.remove(i);
        }
        for (int i = pendingChanges.size() - 1; i >= 0; i--) {
            endChangeAnimation(pendingChanges.get(i));
        }
        // endChangeAnimation only nulls holders, so the list itself is emptied here.
        pendingChanges.clear();
        if (!isRunning()) {
            return;
        }
        cancelPendingAnimations();
    }

    /**
     * Cancels the add and remove progress animators when one is running; cancelling fires their
     * cancel and end listeners, which reset views and dispatch finished callbacks. Only an
     * animator that was running has its reference dropped.
     */
    public void endAnimator() {
        if (isRunning()) {
            if (addAnimator != null && addAnimator.isRunning()) {
                addAnimator.cancel();
                addAnimator = null;
            }
            if (removeAnimator != null && removeAnimator.isRunning()) {
                removeAnimator.cancel();
                removeAnimator = null;
            }
        }
    }

    /**
     * Like collapseCardItems, but for an insertion: it uses the longer expand duration and rebinds
     * the item above the inserted range.
     */
    public void expandCardItems(int startPosition, int itemCount) {
        if (recyclerView == null) {
            HnLogger.error(TAG, "expandCardItems mRecyclerView is null");
            return;
        }
        Adapter<?> adapter = recyclerView.getAdapter();
        if (!(adapter instanceof HnAbsCardAdapter)) {
            HnLogger.error(TAG, "expandCardItems adapter is not HnAbsCardAdapter");
            return;
        }
        endAnimator();
        if (recyclerView.getScrollState() == SCROLL_STATE_IDLE && !recyclerView.isComputingLayout()) {
            cardExpandAdd = true;
            adapter.notifyItemRangeInserted(startPosition, itemCount);
            adapter.notifyItemChanged(startPosition - 1);
        }
    }

    /**
     * True while anything is queued or any holder sits in one of the four running lists; each
     * running holder is taken out of its list by an end callback.
     */
    @Override
    public boolean isRunning() {
        return !(pendingAdditions.isEmpty() && pendingChanges.isEmpty() && pendingMoves.isEmpty()
                && pendingRemovals.isEmpty() && movingViewHolders.isEmpty() && removingViewHolders.isEmpty()
                && addingViewHolders.isEmpty() && changingViewHolders.isEmpty());
    }

    /**
     * Snapshots moves and changes and clears the queues, so animate* calls made during the run
     * start fresh. Removals start first, then additions. The additions are told whether removals
     * also run, so that only one progress animator drives the move and change translations. With
     * neither removals nor additions, moves and changes jump to their end state without animation.
     */
    @Override
    public void runPendingAnimations() {
        boolean removalsPending = !pendingRemovals.isEmpty();
        boolean movesPending = !pendingMoves.isEmpty();
        boolean changesPending = !pendingChanges.isEmpty();
        boolean additionsPending = !pendingAdditions.isEmpty();
        if (!removalsPending && !movesPending && !additionsPending && !changesPending) {
            return;
        }
        List<MoveInfo> moves = new ArrayList<>();
        moves.addAll(pendingMoves);
        pendingMoves.clear();

        List<ChangeInfo> changes = new ArrayList<>();
        changes.addAll(pendingChanges);
        pendingChanges.clear();

        if (removalsPending) {
            animateRemoveItems(moves, changes);
        }

        if (additionsPending) {
            // The third argument becomes the add listener's isFirstPass, which stops that listener
            // translating moves and changes while the remove listener does it.
            animateAddItems(moves, changes, removalsPending);
        }

        if (!removalsPending && !additionsPending) {
            finishChangeAndMoveStates(changes, moves);
        }
    }

    /**
     * Zeroes move translations when the remove progress animator is cancelled.
     */
    private void clearMoveTranslations(List<MoveInfo> moveInfos) {
        for (MoveInfo moveInfo : moveInfos) {
            MoveInfo.getHolder(moveInfo).itemView.setTranslationX(0);
            MoveInfo.getHolder(moveInfo).itemView.setTranslationY(0);
        }
    }

    /**
     * Sorts removals top to bottom and snapshots each item's height and Y before any animation
     * moves it. Ranges registered in pendingRemoveGroups are matched by each view's saved position
     * tag; a match plus the following count - 1 sorted items scale-fade as a group and leave the
     * clip list. Example: the map {5: 3} and tags 2, 5, 6, 7 group indexes 1 to 3 and leave tag 2
     * to be clipped.
     */
    private void animateRemoveItems(List<MoveInfo> moveInfos, List<ChangeInfo> changeInfos) {
        Comparator<ViewHolder> comparator = (vh1, vh2) -> compareItemY(vh1, vh2);
        pendingRemovals.sort(comparator);

        List<CardViewInfo> removalViewInfoList = new ArrayList<>();
        for (ViewHolder holder : pendingRemovals) {
            removalViewInfoList.add(new CardViewInfo(holder));
        }
        // For a PreferenceGroupAdapter, groups are derived from the card types of the removed
        // views themselves.
        collectCardGroups(pendingRemovals, true);
        // The CardViewInfo list now holds the holders, so the queue can be emptied.
        pendingRemovals.clear();
        if (pendingRemoveGroups.size() > 0) {
            List<List<CardViewInfo>> removeGroups = new ArrayList<>();
            for (int holderPos = 0; holderPos < removalViewInfoList.size(); holderPos++) {
                if (CardViewInfo.getViewHolder(removalViewInfoList.get(holderPos))
                        == null) {
                    continue;
                }
                Object tag =
                        CardViewInfo.getViewHolder(
                                        removalViewInfoList.get(holderPos))
                                .itemView.getTag(R.id.save_card_item_position);
                int position = INVALID_POSITION;
                if (tag instanceof Integer) {
                    position = (int) tag;
                }
                if (!pendingRemoveGroups.containsKey(position)
                        || pendingRemoveGroups.get(position) == null) {
                    continue;
                }
                List<CardViewInfo> groupItems = new ArrayList<>();
                groupItems.add(removalViewInfoList.get(holderPos));
                // The loop stops before holderPos + count and ignores indexes past the end of the
                // list, so a short list yields a smaller group.
                for (int currentHolder = holderPos + 1;
                        currentHolder < pendingRemoveGroups.get(position) + holderPos;
                        currentHolder++) {
                    if (currentHolder >= 0 && currentHolder < removalViewInfoList.size()) {
                        groupItems.add(removalViewInfoList.get(currentHolder));
                    }
                }
                removeGroups.add(groupItems);
            }
            pendingRemoveGroups.clear();

            for (List<CardViewInfo> group : removeGroups) {
                offsetRemoveGroupItems(group);
                // Grouped items are taken out of the clip list so they are not animated twice.
                if (!removalViewInfoList.removeAll(group)) {
                    HnLogger.error(TAG, "animateRemoveItems：remove group items is fail");
                }
                group.clear();
            }
        }
        // The remaining items clip-collapse in runs of consecutive positions.
        markRemoveGroups(removalViewInfoList);
        animateRemoveImpl(removalViewInfoList, moveInfos, changeInfos);
    }

    /**
     * Called from the remove progress animator's start. It tells RecyclerView that each removal,
     * move and change has begun, and tells the card listener false because the animation has not
     * finished yet.
     */
    private void dispatchRemoveMoveChangeStarting(
            List<CardViewInfo> removalViewInfoList, List<MoveInfo> movesCopy, List<ChangeInfo> changesCopy) {
        for (CardViewInfo cardViewInfo : removalViewInfoList) {
            dispatchRemoveStarting(CardViewInfo.getViewHolder(cardViewInfo));
        }
        for (MoveInfo moveInfo : movesCopy) {
            dispatchMoveStarting(MoveInfo.getHolder(moveInfo));
        }
        for (ChangeInfo changeInfo : changesCopy) {
            dispatchChangeStarting(ChangeInfo.getOldHolder(changeInfo), true);
            dispatchChangeStarting(ChangeInfo.getNewHolder(changeInfo), false);
        }
        if (itemAnimatorListener != null) {
            itemAnimatorListener.onCardAnimFinished(false);
        }
    }

    /**
     * Same run splitting as markRemoveGroups, but on adapter positions, and without the whole-list
     * fallback for a leftover 0..0 run. Example: positions 3, 4, 8 give the runs 0..1 and 2..2.
     */
    private void markAddGroups(List<CardViewInfo> viewInfolist) {
        int count = viewInfolist.size();
        int firstInGroup = INVALID_POSITION;
        int lastInGroup = INVALID_POSITION;

        for (int i = 0; i < count; ++i) {
            if (firstInGroup != INVALID_POSITION) {
                ViewHolder holder = CardViewInfo.getViewHolder(viewInfolist.get(i));
                ViewHolder previousHolder = CardViewInfo.getViewHolder(viewInfolist.get(lastInGroup));
                if (holder == null || previousHolder == null) {
                    continue;
                }
                // Consecutive adapter positions keep the run open.
                if (holder.getAdapterPosition() == previousHolder.getAdapterPosition() + 1) {
                    lastInGroup++;
                    continue;
                } else {
                    updateSavedAddInfo(firstInGroup, lastInGroup, viewInfolist);
                }
            }
            firstInGroup = i;
            lastInGroup = firstInGroup;
        }
        if (firstInGroup == INVALID_POSITION) {
            return;
        }
        updateSavedAddInfo(firstInGroup, lastInGroup, viewInfolist);
    }

    /**
     * Called from the remove progress animator's end. It restores alpha, clip and translation on
     * removed views before they are recycled, reports each item finished and takes it out of the
     * running lists. Change views also lose the card type tag, so a later change does not read a
     * stale type.
     */
    private void dispatchRemoveMoveChangeFinished(
            List<CardViewInfo> viewHolderList, List<MoveInfo> moves, List<ChangeInfo> changes) {
        for (CardViewInfo cardViewInfo : viewHolderList) {
            CardViewInfo.getViewHolder(cardViewInfo).itemView.setAlpha(1);
            CardViewInfo.getViewHolder(cardViewInfo).itemView.setClipBounds(null);
            CardViewInfo.getViewHolder(cardViewInfo).itemView.setTranslationY(0);
            dispatchRemoveFinished(CardViewInfo.getViewHolder(cardViewInfo));
            removingViewHolders.remove(CardViewInfo.getViewHolder(cardViewInfo));
        }

        for (MoveInfo moveInfo : moves) {
            dispatchMoveFinished(MoveInfo.getHolder(moveInfo));
            movingViewHolders.remove(MoveInfo.getHolder(moveInfo));
        }

        for (ChangeInfo changeInfo : changes) {
            ChangeInfo.getOldHolder(changeInfo).itemView.setAlpha(1);
            ChangeInfo.getOldHolder(changeInfo).itemView.setTranslationX(0);
            ChangeInfo.getOldHolder(changeInfo).itemView.setTranslationY(0);
            dispatchChangeFinished(ChangeInfo.getOldHolder(changeInfo), true);
            changingViewHolders.remove(ChangeInfo.getOldHolder(changeInfo));
            ChangeInfo.getNewHolder(changeInfo).itemView.setAlpha(1);
            ChangeInfo.getNewHolder(changeInfo).itemView.setTranslationX(0);
            ChangeInfo.getNewHolder(changeInfo).itemView.setTranslationY(0);
            ChangeInfo.getNewHolder(changeInfo).itemView.setTag(R.id.update_item_card_type, null);
            dispatchChangeFinished(ChangeInfo.getNewHolder(changeInfo), false);
            changingViewHolders.remove(ChangeInfo.getNewHolder(changeInfo));
        }
    }

    /**
     * Called from the add progress animator's end. The last frame at fraction 1 has already set
     * every added view to alpha 1 with no clip, so added items only need callbacks and
     * bookkeeping; change pairs are reset as in the remove case.
     */
    private void dispatchAddMoveChangeFinished(List<CardViewInfo> addInfos, List<MoveInfo> moves,
                                               List<ChangeInfo> changes) {
        for (CardViewInfo cardViewInfo : addInfos) {
            dispatchAddFinished(CardViewInfo.getViewHolder(cardViewInfo));
            addingViewHolders.remove(CardViewInfo.getViewHolder(cardViewInfo));
        }
        for (MoveInfo moveInfo : moves) {
            dispatchMoveFinished(MoveInfo.getHolder(moveInfo));
            movingViewHolders.remove(MoveInfo.getHolder(moveInfo));
        }
        for (ChangeInfo changeInfo : changes) {
            ChangeInfo.getOldHolder(changeInfo).itemView.setAlpha(1);
            ChangeInfo.getOldHolder(changeInfo).itemView.setTranslationX(0);
            ChangeInfo.getOldHolder(changeInfo).itemView.setTranslationY(0);
            dispatchChangeFinished(ChangeInfo.getOldHolder(changeInfo), true);
            changingViewHolders.remove(ChangeInfo.getOldHolder(changeInfo));
            ChangeInfo.getNewHolder(changeInfo).itemView.setAlpha(1);
            ChangeInfo.getNewHolder(changeInfo).itemView.setTranslationX(0);
            ChangeInfo.getNewHolder(changeInfo).itemView.setTranslationY(0);
            ChangeInfo.getNewHolder(changeInfo).itemView.setTag(R.id.update_item_card_type, null);
            dispatchChangeFinished(ChangeInfo.getNewHolder(changeInfo), false);
            changingViewHolders.remove(ChangeInfo.getNewHolder(changeInfo));
        }
    }

    /**
     * Puts changes and moves into their end state without animating and tolerates holders already
     * cleared to null. It empties both lists and reports the animator finished if nothing else
     * runs. This is used when no removal or addition drives a progress animation.
     */
    private void finishChangeAndMoveStates(List<ChangeInfo> changesCopy, List<MoveInfo> movesCopy) {
        if (changesCopy.size() > 0) {
            for (ChangeInfo changeInfo : changesCopy) {
                ViewHolder oldViewHolder = ChangeInfo.getOldHolder(changeInfo);
                View oldView = oldViewHolder == null ? null : oldViewHolder.itemView;
                ViewHolder newViewHolder = ChangeInfo.getNewHolder(changeInfo);
                View newView = newViewHolder != null ? newViewHolder.itemView : null;

                if (oldView != null) {
                    oldView.setAlpha(1);
                    oldView.setTranslationX(0);
                    oldView.setTranslationY(0);
                    dispatchChangeFinished(ChangeInfo.getOldHolder(changeInfo), true);
                }

                if (newView != null) {
                    newView.setAlpha(1);
                    newView.setTranslationX(0);
                    newView.setTranslationY(0);
                    newView.setTag(R.id.update_item_card_type, null);
                    dispatchChangeFinished(ChangeInfo.getNewHolder(changeInfo), false);
                }
            }
            changesCopy.clear();
        }
        if (movesCopy.size() > 0) {
            for (MoveInfo moveInfo :movesCopy) {
                ViewHolder viewHolder = MoveInfo.getHolder(moveInfo);
                View view = viewHolder == null ? null : viewHolder.itemView;
                if (view != null) {
                    view.setTranslationX(0);
                    view.setTranslationY(0);
                    dispatchMoveFinished(viewHolder);
                }
            }
            movesCopy.clear();
        }
        dispatchFinishedIfIdle();
    }

    /**
     * Cancel handler of the add progress animator, which passes the added items. It makes them
     * visible and unclipped, zeroes move translations and tells the listener the animation did not
     * finish.
     */
    private void resetRemoveAndMoveStates(List<CardViewInfo> removalViewInfoList, List<MoveInfo> movesCopy) {
        for (CardViewInfo cardViewInfo : removalViewInfoList) {
            CardViewInfo.getViewHolder(cardViewInfo).itemView.setAlpha(1);
            CardViewInfo.getViewHolder(cardViewInfo).itemView.setClipBounds(null);
            CardViewInfo.getViewHolder(cardViewInfo).itemView.setTranslationY(0);
        }
        for (MoveInfo moveInfo : movesCopy) {
            MoveInfo.getHolder(moveInfo).itemView.setTranslationX(0);
            MoveInfo.getHolder(moveInfo).itemView.setTranslationY(0);
        }
        if (itemAnimatorListener != null) {
            itemAnimatorListener.onCardAnimFinished(false);
        }
    }

    /**
     * Cancels the ViewPropertyAnimator of each holder's view, last to first.
     */
    private void cancelAnimations(List<ViewHolder> viewHolders) {
        for (int ii = viewHolders.size() - 1; ii >= 0; ii--) {
            viewHolders.get(ii).itemView.animate().cancel();
        }
    }

    /**
     * Orders by current on-screen Y, returning -1 when the first view is higher and 0 otherwise.
     */
    private static int compareItemY(RecyclerView.ViewHolder vh1, RecyclerView.ViewHolder vh2) {
        if (vh1.itemView.getY() < vh2.itemView.getY()) {
            return -1;
        }
        return 0;
    }

    /**
     * Gives each item of the run startIndex..endIndex an offset equal to the summed height of the
     * items below it, so the collapse eats the run from the bottom, and gives all of them the
     * run's total height as fullHeight. Example: heights 100 and 50 give offsets 50 and 0 and a
     * fullHeight of 150. Every item also records whether the run's last card has type 3, which
     * decides whether rounded clipping is applied.
     */
    private void updateSavedRemoveInfo(int startIndex, int endIndex, List<CardViewInfo> viewInfoList) {
        if (startIndex > endIndex || endIndex >= viewInfoList.size()) {
            HnLogger.error(TAG, "updateSavedRemoveInfo: index is invalid.");
            return;
        }
        int offset = 0;
        for (int i = endIndex; i >= startIndex; i--) {
            CardViewInfo.setOffset(viewInfoList.get(i), offset);
            offset += CardViewInfo.getHeight(viewInfoList.get(i));
        }
        boolean isGroupBottomCard = isGroupBottomCard(viewInfoList.get(endIndex));
        int index = startIndex;
        while (index <= endIndex) {
            CardViewInfo.setFullHeight(viewInfoList.get(index), offset);
            CardViewInfo.setGroupEnd(viewInfoList.get(index), isGroupBottomCard);
            index++;
        }
    }

    /**
     * Mirrors animateRemoveItems for additions. It sorts by adapter position, snapshots heights
     * and Y, and splits off ranges registered in pendingAddGroups, matched by adapter position, to
     * scale-fade. The rest is clip-revealed in runs. The movesPending flag is only passed on to
     * animateAddImpl.
     */
    private void animateAddItems(List<MoveInfo> moves, List<ChangeInfo> changes, boolean movesPending) {
        Comparator<ViewHolder> comparator = (vh1, vh2) -> compareAdapterPosition(vh1, vh2);
        pendingAdditions.sort(comparator);
        List<CardViewInfo> addViewInfoList = new ArrayList<>();
        for (ViewHolder holder : pendingAdditions) {
            addViewInfoList.add(new CardViewInfo(holder));
        }
        collectCardGroups(pendingAdditions, false);
        pendingAdditions.clear();
        if (pendingAddGroups.size() > 0) {
            List<List<CardViewInfo>> addGroups = new ArrayList<>();
            for (int holderPos = 0; holderPos < addViewInfoList.size(); holderPos++) {
                if (CardViewInfo.getViewHolder(addViewInfoList.get(holderPos))
                    == null) {
                    continue;
                }
                int position =
                        CardViewInfo.getViewHolder(
                                        addViewInfoList.get(holderPos))
                                .getAdapterPosition();
                if (!pendingAddGroups.containsKey(position)
                        || pendingAddGroups.get(position) == null) {
                    continue;
                }
                List<CardViewInfo> groupItems = new ArrayList<>();
                groupItems.add(addViewInfoList.get(holderPos));
                for (int currentHolder = holderPos + 1;
                        currentHolder < pendingAddGroups.get(position) + holderPos;
                        currentHolder++) {
                    if (currentHolder >= 0 && currentHolder < addViewInfoList.size()) {
                        groupItems.add(addViewInfoList.get(currentHolder));
                    }
                }
                addGroups.add(groupItems);
            }
            pendingAddGroups.clear();

            for (List<CardViewInfo> group : addGroups) {
                offsetAddGroupItems(group);
                if (!addViewInfoList.removeAll(group)) {
                    HnLogger.error(TAG, "animateAddItems：remove group items is fail");
                }
                group.clear();
            }
        }
        markAddGroups(addViewInfoList);
        animateAddImpl(addViewInfoList, moves, changes, movesPending);
    }

    /**
     * Sets each item's pivot so the whole group shrinks toward one point at its vertical middle:
     * pivotY is half the group height minus the heights of the items above. Example: heights 60,
     * 60, 60 give pivots 90, 30 and -30, each 90 px below the group's top.
     */
    private void offsetRemoveGroupItems(List<CardViewInfo> group) {
        int groupHeight = 0;
        for (CardViewInfo cardViewInfo : group) {
            if (CardViewInfo.getViewHolder(cardViewInfo) == null) {
                continue;
            }
            groupHeight += CardViewInfo.getViewHolder(cardViewInfo).itemView.getHeight();
        }

        int previousHeight = 0;
        for (int groupIndex = 0; groupIndex < group.size(); groupIndex++) {
            if (groupIndex == 0) {
                animateRemoveItemView(CardViewInfo.getViewHolder(group.get(groupIndex)),
                        groupHeight  / 2);
            } else {
                if (CardViewInfo.getViewHolder(group.get(groupIndex - 1))
                        == null) {
                    continue;
                }
                previousHeight +=
                        CardViewInfo.getViewHolder(group.get(groupIndex - 1))
                                .itemView.getHeight();
                animateRemoveItemView(
                        CardViewInfo.getViewHolder(group.get(groupIndex)),
                        groupHeight / 2 - previousHeight);
            }
        }
    }

    /**
     * Scales the item to 0.9 and fades it out over 150 ms around the given pivot. At the end it
     * restores alpha and scale for reuse, reports the removal and checks whether the animator is
     * idle.
     */
    private void animateRemoveItemView(ViewHolder holder, int pivotHeight) {
        final View view = holder.itemView;
        removingViewHolders.add(holder);

        // The horizontal pivot is the view's centre, so the group shrinks evenly from both sides.
        view.setPivotX(view.getWidth() / 2);
        view.setPivotY(pivotHeight);

        Animator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.9f);
        Animator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.9f);

        TimeInterpolator defaultInterpolator = new DefaultInterpolator();
        scaleXAnimator.setInterpolator(defaultInterpolator);
        scaleYAnimator.setInterpolator(defaultInterpolator);

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0);
        alphaAnimator.setInterpolator(defaultInterpolator);

        AnimatorSet groupAnimSet = new AnimatorSet();
        groupAnimSet.playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator);
        groupAnimSet.setDuration(OVERALL_APPEAR_OR_DISAPPEAR_DURATION);
        groupAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animation.removeAllListeners();
                view.setAlpha(1);
                view.setScaleX(1);
                view.setScaleY(1);
                dispatchRemoveFinished(holder);
                removingViewHolders.remove(holder);
                dispatchFinishedIfIdle();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                dispatchRemoveStarting(holder);
            }
        });
        groupAnimSet.start();
    }

    /**
     * Orders by adapter position, returning -1 when the first holder comes earlier and 0
     * otherwise.
     */
    private static int compareAdapterPosition(RecyclerView.ViewHolder vh1, RecyclerView.ViewHolder vh2) {
        if (vh1.getAdapterPosition() < vh2.getAdapterPosition()) {
            return -1;
        }
        return 0;
    }

    /**
     * For a PreferenceGroupAdapter only, derives scale-fade groups from the card types of the
     * sorted holders, keyed by saved position. Type 1 opens a run, type 2 extends it at the next
     * position, and type 3 closes it there and registers start and count. Type 0 closes an open
     * run at the next position or is registered alone. A holder without a background opens a run
     * at its position, and a single such holder is registered as a group of one. Example:
     * positions 4, 5, 6 with types 1, 2, 3 register {4: 3}.
     */
    private void collectCardGroups(List<ViewHolder> viewHolders, boolean isRemove) {
        if (recyclerView == null || !(recyclerView.getAdapter() instanceof PreferenceGroupAdapter)) {
            return;
        }
        int groupCount = INVALID_POSITION;
        int lastPosition = INVALID_POSITION;
        for (int index = 0; index < viewHolders.size(); index++) {
            ViewHolder holder = viewHolders.get(index);
            if (holder == null || holder.itemView == null) {
                continue;
            }
            Object tag = holder.itemView.getTag(R.id.save_card_item_position);
            if (!(tag instanceof Integer)) {
                continue;
            }
            Drawable background = holder.itemView.getBackground();
            if (background == null) {
                groupCount = (int) tag;
                if (viewHolders.size() == 1) {
                    putGroupCount(groupCount, 1, isRemove);
                }
                lastPosition = groupCount;
            }
            if (!(background instanceof HnCardDrawable)) {
                continue;
            }
            HnCardDrawable drawable = (HnCardDrawable) background;
            int cardType = drawable.getCardType();
            int position = (int) tag;
            if (cardType == 0) {
                if (groupCount != INVALID_POSITION && lastPosition + 1 == position) {
                    putGroupCount(groupCount, position - groupCount + 1, isRemove);
                } else {
                    putGroupCount(position, 1, isRemove);
                }
            } else if (cardType == 1) {
                // a following item keeps the current group, otherwise a new group starts here
                if (groupCount != INVALID_POSITION && lastPosition + 1 == position) {
                    lastPosition = position;
                } else {
                    groupCount = position;
                    lastPosition = position;
                }
                continue;
            } else if (groupCount != INVALID_POSITION && lastPosition + 1 == position) {
                if (cardType == 2) {
                    lastPosition = position;
                    continue;
                }
                if (cardType != 3) {
                    continue;
                }
                putGroupCount(groupCount, position - groupCount + 1, isRemove);
            }
            // A type 0, a closing type 3, or a break in consecutive positions ends the open run.
            groupCount = INVALID_POSITION;
        }
    }

    /**
     * Once the visible part of the collapsing group-end card is shorter than the corner radius,
     * the card just above it in the list is clipped through clipRoundRect by the difference.
     * Example: radius 24 and a height of 10 clip by 14.
     */
    private void applyRemoveBlurClip(List<CardViewInfo> viewInfoList, int cardHeight, int removeIndex) {
        if (cardHeight < cornerRadius) {
            int previousIndex = removeIndex - 1;
            if (previousIndex < 0) {
                return;
            }
            ViewHolder holder = CardViewInfo.getViewHolder(viewInfoList.get(previousIndex));
            if (holder == null || holder.itemView == null) {
                return;
            }
            Drawable background = holder.itemView.getBackground();
            if (background instanceof HnCardDrawable) {
                HnCardDrawable card = (HnCardDrawable) background;
                card.initBlurSwitch(createBlurSwitch(holder.itemView));
                card.clipRoundRect((int) (cornerRadius - cardHeight), true, false);
            }
        }
    }

    /**
     * Called from the add progress animator's start; it reports each addition, move and change as
     * started and tells the card listener false.
     */
    private void dispatchAddMoveChangeStarting(List<CardViewInfo> addViewInfoList, List<MoveInfo> movesCopy,
                                   List<ChangeInfo> changesCopy) {
        for (CardViewInfo cardViewInfo : addViewInfoList) {
            dispatchAddStarting(CardViewInfo.getViewHolder(cardViewInfo));
        }
        for (MoveInfo moveInfo : movesCopy) {
            dispatchMoveStarting(MoveInfo.getHolder(moveInfo));
        }
        for (ChangeInfo changeInfo : changesCopy) {
            dispatchChangeStarting(ChangeInfo.getOldHolder(changeInfo), true);
            dispatchChangeStarting(ChangeInfo.getNewHolder(changeInfo), false);
        }
        if (itemAnimatorListener != null) {
            itemAnimatorListener.onCardAnimFinished(false);
        }
    }

    /**
     * Applies the card type parked in the tag by animateChange. With -1 it sets padding and type
     * at once; otherwise it adjusts padding on the first frame only, clips the rounded rect by the
     * radius minus the remaining height, and switches the type once 2 px or less remain. The tag
     * must hold an Integer, which applyChangeCardClip checks before calling.
     */
    private void applyCardViewClip(View view, int cardHeight) {
        int cardType = (int) view.getTag(R.id.update_item_card_type);
        Drawable background = view.getBackground();
        if (!(background instanceof HnCardDrawable)) {
            return;
        }
        HnCardDrawable card = (HnCardDrawable) background;
        if (cardHeight == -1) {
            applyCardPadding(view, cardType);
            card.setCardType(cardType);
            return;
        }
        if (!cardTypeApplied) {
            applyCardPadding(view, cardType);
            cardTypeApplied = true;
        }
        card.initBlurSwitch(createBlurSwitch(view));
        card.clipRoundRect((int) (cornerRadius - cardHeight), true, false);
        if (cardHeight <= CARD_OFFSET_THRESHOLD) {
            card.setCardType(cardType);
        }
    }

    /**
     * Routes a group to the remove or add map; a later group at the same start replaces the
     * earlier count.
     */
    private void putGroupCount(int index, int count, boolean isRemove) {
        if (isRemove) {
            pendingRemoveGroups.put(index, count);
        } else {
            pendingAddGroups.put(index, count);
        }
    }

    /**
     * Gives the items of the run offsets from its top, so the reveal runs downward, and gives all
     * of them the run total as fullHeight. Example: heights 100 and 50 give offsets 0 and 100 and
     * a fullHeight of 150.
     */
    private void updateSavedAddInfo(int startIndex, int endIndex, List<CardViewInfo> viewInfoList) {
        if (startIndex > endIndex || endIndex >= viewInfoList.size()) {
            HnLogger.error(TAG, "updateSavedAddInfo: index is invalid.");
            return;
        }
        int offset = 0;
        for (int i = startIndex; i <= endIndex; i++) {
            CardViewInfo.setOffset(viewInfoList.get(i), offset);
            offset += CardViewInfo.getHeight(viewInfoList.get(i));
        }
        boolean isGroupBottomCard = isGroupBottomCard(viewInfoList.get(endIndex));
        int index = startIndex;
        while (index <= endIndex) {
            CardViewInfo.setFullHeight(viewInfoList.get(index), offset);
            CardViewInfo.setGroupEnd(viewInfoList.get(index), isGroupBottomCard);
            index++;
        }
    }

    /**
     * Stops the view property animations of all running holders and reports the whole animator
     * finished, without per-item finished callbacks.
     */
    private void cancelPendingAnimations() {
        cancelAnimations(removingViewHolders);
        cancelAnimations(movingViewHolders);
        cancelAnimations(addingViewHolders);
        cancelAnimations(changingViewHolders);
        dispatchAnimationsFinished();
    }

    /**
     * True only when the holder's background is an HnCardDrawable of type 3; a null holder or view
     * gives false.
     */
    private boolean isGroupBottomCard(CardViewInfo cardViewInfo) {
        ViewHolder holder = CardViewInfo.getViewHolder(cardViewInfo);
        if (holder == null || holder.itemView == null) {
            return false;
        }
        Drawable background = CardViewInfo.getViewHolder(cardViewInfo).itemView.getBackground();
        if (background instanceof HnCardDrawable) {
            HnCardDrawable card = (HnCardDrawable) background;
            if (card.getCardType() == 3) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same pivot rule as offsetRemoveGroupItems, so an added group grows out of its vertical
     * middle.
     */
    private void offsetAddGroupItems(List<CardViewInfo> group) {
        int groupHeight = 0;
        for (CardViewInfo cardViewInfo : group) {
            if (CardViewInfo.getViewHolder(cardViewInfo) == null) {
                continue;
            }
            groupHeight += CardViewInfo.getViewHolder(cardViewInfo).itemView.getHeight();
        }

        int previousHeight = 0;
        for (int groupIndex = 0; groupIndex < group.size(); groupIndex++) {
            if (groupIndex == 0) {
                animateAddItemView(CardViewInfo.getViewHolder(group.get(groupIndex)),
                        groupHeight  / 2);
            } else {
                if (CardViewInfo.getViewHolder(group.get(groupIndex - 1))
                        == null) {
                    continue;
                }
                previousHeight +=
                        CardViewInfo.getViewHolder(group.get(groupIndex - 1))
                                .itemView.getHeight();
                animateAddItemView(CardViewInfo.getViewHolder(group.get(groupIndex)),
                        groupHeight / 2 - previousHeight);
            }
        }
    }

    /**
     * Drives the clip-collapse of the remaining removals with one ValueAnimator from 0 to 1, whose
     * update listener also translates moves and changes. An empty list, for example when every
     * removal belonged to a group, puts moves and changes into their end state at once. Holders
     * enter the running lists before the start, so isRunning stays true until the end callback
     * clears them.
     */
    private void animateRemoveImpl(List<CardViewInfo> removalViewInfoList, List<MoveInfo> moves,
                                   List<ChangeInfo> changes) {
        if (removalViewInfoList == null || removalViewInfoList.isEmpty()) {
            finishChangeAndMoveStates(changes, moves);
            HnLogger.error(TAG, "animateRemoveImpl removals isEmpty");
            return;
        }
        for (CardViewInfo cardViewInfo : removalViewInfoList) {
            removingViewHolders.add(CardViewInfo.getViewHolder(cardViewInfo));
        }
        for (MoveInfo moveInfo : moves) {
            movingViewHolders.add(MoveInfo.getHolder(moveInfo));
        }
        for (ChangeInfo changeInfo : changes) {
            changingViewHolders.add(ChangeInfo.getOldHolder(changeInfo));
            changingViewHolders.add(ChangeInfo.getNewHolder(changeInfo));
        }

        TimeInterpolator defaultInterpolator = new DefaultInterpolator();
        removeAnimator = ValueAnimator.ofFloat(0, 1);
        // The duration comes from getRemoveDuration, so it is 250 ms after a collapse request and
        // 200 ms otherwise.
        removeAnimator.setDuration(getRemoveDuration());
        removeAnimator.setInterpolator(defaultInterpolator);

        RemoveAnimatorUpdateListener removeUpdate =
                new RemoveAnimatorUpdateListener(removalViewInfoList, moves, changes);
        removeAnimator.addUpdateListener(removeUpdate);
        removeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animation.removeAllListeners();
                dispatchRemoveMoveChangeFinished(removalViewInfoList, moves, changes);
                // These lists are also held by the update listener, so clearing them stops any
                // further per-frame work on them.
                removalViewInfoList.clear();
                moves.clear();
                changes.clear();
                dispatchFinishedIfIdle();
                if (itemAnimatorListener != null) {
                    itemAnimatorListener.onCardAnimFinished(true);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                dispatchRemoveMoveChangeStarting(removalViewInfoList, moves, changes);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // On cancel only move translations are reset here; the end callback that follows
                // still restores the removed and changed views and dispatches their finished
                // events.
                clearMoveTranslations(moves);
                if (itemAnimatorListener != null) {
                    itemAnimatorListener.onCardAnimFinished(false);
                }
            }
        });
        removeAnimator.start();
    }

    /**
     * Returns a blur helper only for an HwRecyclerView whose blur grade is not -1; otherwise it
     * returns null, and that null is what initBlurSwitch receives.
     */
    private HnBlurSwitch createBlurSwitch(View view) {
        if (view != null && recyclerView != null && recyclerView instanceof HwRecyclerView) {
            int blurGrade = ((HwRecyclerView) recyclerView).getViewBlurGrade();
            if (blurGrade == -1) {
                return null;
            }
            return new HnBlurSwitch(view.getContext(), view, blurGrade);
        }
        return null;
    }

    /**
     * Slides each change pair whose Y differs: with offset = fromY - toY, the new view moves from
     * offset to 0 and the old view from 0 to -offset. Example: fromY 300, toY 200 and progress 0.5
     * give offset 100, the new view at 50 and the old view at -50.
     */
    private void applyRemoveChangeTranslations(List<CardViewInfo> removalViewInfoList,
            List<ChangeInfo> changes, float progress) {
        if (changes.isEmpty()) {
            return;
        }
        for (int changeIndex = 0; changeIndex < changes.size(); changeIndex++) {
            ChangeInfo changeInfo = changes.get(changeIndex);
            if (ChangeInfo.getFromY(changeInfo) == ChangeInfo.getToY(changeInfo)) {
                continue;
            }
            float offsetY = ChangeInfo.getFromY(changeInfo) - ChangeInfo.getToY(changeInfo);
            float translationY = offsetY * progress;
            ChangeInfo.getNewHolder(changeInfo).itemView.setTranslationY(offsetY - translationY);
            ChangeInfo.getOldHolder(changeInfo).itemView.setTranslationY(-translationY);
            // Within one corner radius of the end, the pair swaps to the new view.
            if (Math.abs(offsetY - translationY) <= cornerRadius) {
                ChangeInfo.getOldHolder(changeInfo).itemView.setAlpha(0);
                ChangeInfo.getNewHolder(changeInfo).itemView.setAlpha(1);
            }
            // Unless the change is the first item, removed views that started below the change's
            // old Y move up with it.
            if (!firstItemChanged) {
                for (CardViewInfo groupView : removalViewInfoList) {
                    if (groupView == null || CardViewInfo.getViewHolder(groupView) == null
                            || CardViewInfo.getViewHolder(groupView).itemView == null) {
                        continue;
                    }
                    if (CardViewInfo.getInitialY(groupView) > ChangeInfo.getFromY(changeInfo)) {
                        CardViewInfo.getViewHolder(groupView).itemView.setTranslationY(-translationY);
                    }
                }
            }
        }
    }

    /**
     * Moves each moved view from -(toY - fromY) back to 0 as progress rises. With no changes and a
     * move that is downward or finished, every removed view is shifted by offset times progress so
     * it travels with the moved items. Example: toY 400, fromY 300 and progress 0.25 give the
     * moved view -75 and the removed views 25.
     */
    private void applyMoveTranslations(List<CardViewInfo> removalViewInfoList,
            List<ChangeInfo> changes, List<MoveInfo> moves, float progress) {
        if (moves.size() <= 0) {
            return;
        }
        for (MoveInfo moveInfo : moves) {
            float offsetY = MoveInfo.getToY(moveInfo) - MoveInfo.getFromY(moveInfo);
            float translationY = offsetY * (1 - progress);
            MoveInfo.getHolder(moveInfo).itemView.setTranslationY(-translationY);
            if (changes.size() != 0 || translationY < 0) {
                continue;
            }
            for (CardViewInfo cardViewInfo : removalViewInfoList) {
                if (cardViewInfo == null || CardViewInfo.getViewHolder(cardViewInfo) == null
                        || CardViewInfo.getViewHolder(cardViewInfo).itemView == null) {
                    continue;
                }
                CardViewInfo.getViewHolder(cardViewInfo).itemView.setTranslationY(offsetY * progress);
            }
        }
    }

    /**
     * Grows the item from 0.9 and fades it in over 150 ms around the given pivot. Cancel restores
     * the fully visible state; the end reports the addition and checks whether the animator is
     * idle.
     */
    private void animateAddItemView(ViewHolder holder, int pivotHeight) {
        final View view = holder.itemView;
        addingViewHolders.add(holder);
        view.setPivotX(view.getWidth() / 2);
        view.setPivotY(pivotHeight);
        Animator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", CARD_SCALE_FACTOR, 1f);
        Animator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", CARD_SCALE_FACTOR, 1f);
        TimeInterpolator defaultInterpolator = new DefaultInterpolator();
        scaleXAnimator.setInterpolator(defaultInterpolator);
        scaleYAnimator.setInterpolator(defaultInterpolator);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0, 1f);
        alphaAnimator.setInterpolator(defaultInterpolator);
        AnimatorSet groupAnimSet = new AnimatorSet();
        groupAnimSet.playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator);
        groupAnimSet.setDuration(OVERALL_APPEAR_OR_DISAPPEAR_DURATION);
        groupAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animation.removeAllListeners();
                dispatchAddFinished(holder);
                addingViewHolders.remove(holder);
                dispatchFinishedIfIdle();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                dispatchAddStarting(holder);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                view.setAlpha(1);
                view.setScaleX(1);
                view.setScaleY(1);
            }
        });
        groupAnimSet.start();
    }

    /**
     * Clip-reveals the remaining additions with one 0-to-1 progress animator, whose listener also
     * translates moves and changes unless removals run. With nothing left to clip, moves and
     * changes are settled at once only when no remove animator owns them.
     */
    private void animateAddImpl(List<CardViewInfo> addViewInfoList, List<MoveInfo> moves,
                                List<ChangeInfo> changes, boolean movesPending) {
        if (addViewInfoList == null || addViewInfoList.isEmpty()) {
            if (!movesPending) {
                finishChangeAndMoveStates(changes, moves);
            }
            HnLogger.error(TAG, "animateAddImpl additions isEmpty");
            return;
        }
        for (CardViewInfo cardViewInfo : addViewInfoList) {
            addingViewHolders.add(CardViewInfo.getViewHolder(cardViewInfo));
        }
        for (MoveInfo moveInfo : moves) {
            movingViewHolders.add(MoveInfo.getHolder(moveInfo));
        }
        for (ChangeInfo changeInfo : changes) {
            changingViewHolders.add(ChangeInfo.getOldHolder(changeInfo));
            changingViewHolders.add(ChangeInfo.getNewHolder(changeInfo));
        }
        TimeInterpolator defaultInterpolator = new DefaultInterpolator();
        addAnimator = ValueAnimator.ofFloat(0, 1);
        // The duration comes from getAddDuration, so it is 350 ms after an expand request and 200
        // ms otherwise.
        addAnimator.setDuration(getAddDuration());
        addAnimator.setInterpolator(defaultInterpolator);

        AddAnimatorUpdateListener addUpdate =
                new AddAnimatorUpdateListener(addViewInfoList, moves, changes, movesPending);
        addAnimator.addUpdateListener(addUpdate);
        addAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animation.removeAllListeners();
                dispatchAddMoveChangeFinished(addViewInfoList, moves, changes);
                addViewInfoList.clear();
                moves.clear();
                changes.clear();
                dispatchFinishedIfIdle();
                if (itemAnimatorListener != null) {
                    itemAnimatorListener.onCardAnimFinished(true);
                }
            }
            @Override
            public void onAnimationStart(Animator animation) {
                dispatchAddMoveChangeStarting(addViewInfoList, moves, changes);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancel resets the added views and moves through resetRemoveAndMoveStates; the
                // end callback that follows still dispatches their finished events.
                resetRemoveAndMoveStates(addViewInfoList, moves);
            }
        });
        addAnimator.start();
    }

    /**
     * While the revealed part of the group-end card is shorter than the corner radius, the card
     * just above it is clipped by the radius minus that height; after that by 0. Example: radius
     * 24 and 30 px revealed clip by 0.
     */
    private void applyAddBlurClip(List<CardViewInfo> viewInfoList, int cardHeight, int removeIndex) {
        int previousIndex = removeIndex - 1;
        if (previousIndex < 0) {
            return;
        }
        ViewHolder holder = CardViewInfo.getViewHolder(viewInfoList.get(previousIndex));
        if (holder == null || holder.itemView == null) {
            return;
        }
        Drawable background = holder.itemView.getBackground();
        if (background instanceof HnCardDrawable) {
            HnCardDrawable card = (HnCardDrawable) background;
            card.initBlurSwitch(createBlurSwitch(holder.itemView));
            if (cardHeight < cornerRadius) {
                card.clipRoundRect((int) (cornerRadius - cardHeight), true, true);
            } else {
                card.clipRoundRect(0, true, true);
            }
        }
    }

    /**
     * Slides each change pair by offset = toY - fromY times progress. For a PreferenceGroupAdapter
     * the new view moves from 0 to offset and the old one from -offset to 0; otherwise the roles
     * are swapped. Added views that started below the change's target follow at translationY -
     * offset. Example: offset 80 and progress 0.25 give translationY 20 and followers at -60.
     */
    private void applyAddChangeTranslations(List<CardViewInfo> removalViewInfoList,
            List<ChangeInfo> changes, float progress, int cardHeight) {
        if (changes.isEmpty()) {
            return;
        }
        for (ChangeInfo changeInfo : changes) {
            if (ChangeInfo.getFromY(changeInfo) == ChangeInfo.getToY(changeInfo)) {
                continue;
            }
            float offsetY = ChangeInfo.getToY(changeInfo) - ChangeInfo.getFromY(changeInfo);
            float translationY = offsetY * progress;
            if (recyclerView != null && recyclerView.getAdapter() instanceof PreferenceGroupAdapter) {
                ChangeInfo.getNewHolder(changeInfo).itemView.setTranslationY(translationY);
                ChangeInfo.getOldHolder(changeInfo).itemView.setTranslationY(translationY - offsetY);
            } else {
                ChangeInfo.getNewHolder(changeInfo).itemView.setTranslationY(translationY - offsetY);
                ChangeInfo.getOldHolder(changeInfo).itemView.setTranslationY(translationY);
            }
            if (!firstItemChanged) {
                for (CardViewInfo groupView : removalViewInfoList) {
                    if (groupView == null || CardViewInfo.getViewHolder(groupView) == null) {
                        continue;
                    }
                    if (CardViewInfo.getInitialY(groupView) > ChangeInfo.getToY(changeInfo)) {
                        CardViewInfo.getViewHolder(groupView).itemView.setTranslationY(translationY - offsetY);
                    }
                }
            }
        }
        // When the insert began at position 0, the first change is cross-faded once at least one
        // radius is revealed; in every other case the last change gets the radius treatment.
        ChangeInfo firstChangeInfo = changes.get(0);
        if (firstItemChanged && cardHeight >= cornerRadius) {
            ChangeInfo.getOldHolder(firstChangeInfo).itemView.setAlpha(0);
            ChangeInfo.getNewHolder(firstChangeInfo).itemView.setAlpha(1);
        } else {
            applyChangeCardRadius(changes.get(changes.size() - 1), cardHeight, progress);
        }
    }

    /**
     * Acts only on old views whose card type is 0 or 3. While the animation runs, type 0 gets
     * radii (r, r, 0, 0) and type 3 gets all zeros, and the card is clipped by the radius minus
     * the revealed height. Past progress 0.9 the pair swaps visibility and the final radii are
     * set: all four for type 0, (0, 0, r, r) for type 3.
     */
    private void applyChangeCardRadius(ChangeInfo changeInfo, int cardHeight, float progress) {
        View view = ChangeInfo.getOldHolder(changeInfo).itemView;
        View newView = ChangeInfo.getNewHolder(changeInfo).itemView;
        if (progress > CARD_SCALE_THRESHOLD) {
            view.setAlpha(0);
            newView.setAlpha(1);
        }
        Drawable background = view.getBackground();
        if (!(background instanceof HnCardDrawable)) {
            return;
        }
        HnCardDrawable card = (HnCardDrawable) background;
        int cardType = card.getCardType();
        if (cardType != 3 && cardType != 0) {
            return;
        }
        if (cardType == 0) {
            card.setCornerRadii(cornerRadius, cornerRadius, 0, 0);
        } else if (cardType == 3) {
            card.setCornerRadii(0, 0, 0, 0);
        }
        card.initBlurSwitch(createBlurSwitch(view));
        if (cardHeight < cornerRadius) {
            card.clipRoundRect((int) (cornerRadius - cardHeight), true, true);
        } else {
            card.clipRoundRect(0, true, true);
        }
        if (progress > CARD_SCALE_THRESHOLD) {
            if (cardType == 0) {
                card.setCornerRadii(cornerRadius, cornerRadius, cornerRadius, cornerRadius);
            } else if (cardType == 3) {
                card.setCornerRadii(0, 0, cornerRadius, cornerRadius);
            }
        }
    }

    private void applyCardPadding(View view, int cardType) {
        HnCardEffectUtils.adjustCardPadding(view, cardType);
    }

    /**
     * When the new view carries a recorded card type, the work is delegated to applyCardViewClip.
     * Otherwise, for a type 0 or 3 card and a height other than -1, the card gets animation radii
     * and is clipped by the radius minus the remaining height; at 2 px or less its final radii are
     * restored. Example: radius 24 and 10 px remaining clip by 14.
     */
    private void applyChangeCardClip(ChangeInfo changeInfo, int cardHeight) {
        ViewHolder newHolder = ChangeInfo.getNewHolder(changeInfo);
        View view = newHolder != null ? newHolder.itemView : null;
        if (view != null && view.getTag(R.id.update_item_card_type) != null
                && (int) view.getTag(R.id.update_item_card_type) != INVALID_CARD_TYPE) {
            applyCardViewClip(view, cardHeight);
        } else {
            if (view == null) {
                return;
            }
            if (cardHeight == -1) {
                return;
            }
            Drawable background = view.getBackground();
            if (!(background instanceof HnCardDrawable)) {
                return;
            }
            HnCardDrawable card = (HnCardDrawable) background;
            int cardType = card.getCardType();
            if (cardType != 3 && cardType != 0) {
                return;
            }
            if (cardType == 0) {
                card.setCornerRadii(cornerRadius, cornerRadius, 0, 0);
            } else if (cardType == 3) {
                card.setCornerRadii(0, 0, 0, 0);
            }
            card.initBlurSwitch(createBlurSwitch(view));
            card.clipRoundRect((int) (cornerRadius - cardHeight), true, false);
            if (cardHeight <= CARD_OFFSET_THRESHOLD) {
                if (cardType == 0) {
                    card.setCornerRadii(cornerRadius, cornerRadius, cornerRadius,
                            cornerRadius);
                } else if (cardType == 3) {
                    card.setCornerRadii(0, 0, cornerRadius, cornerRadius);
                }
            }
        }
    }

    /**
     * Releases the holder from every change it belongs to and drops a ChangeInfo once both of its
     * holders are released; it walks backwards so removals do not skip entries.
     */
    private void removeChangeInfosFor(List<ChangeInfo> infoList, ViewHolder item) {
        for (int i = infoList.size() - 1; i >= 0; i--) {
            ChangeInfo changeInfo = infoList.get(i);
            if (clearChangeHolder(changeInfo, item)) {
                if (ChangeInfo.getOldHolder(changeInfo) == null &&
                        ChangeInfo.getNewHolder(changeInfo) == null) {
                    infoList.remove(changeInfo);
                }
            }
        }
    }

    /**
     * Finishes both halves of a change, resetting each view and dispatching its change-finished
     * callback.
     */
    private void endChangeAnimation(ChangeInfo changeInfo) {
        if (ChangeInfo.getOldHolder(changeInfo) != null) {
            clearChangeHolder(changeInfo, ChangeInfo.getOldHolder(changeInfo));
        }
        if (ChangeInfo.getNewHolder(changeInfo) != null) {
            clearChangeHolder(changeInfo, ChangeInfo.getNewHolder(changeInfo));
        }
    }

    /**
     * Releases one holder from a change, resets its view and reports it finished, with the
     * old-item flag telling RecyclerView which half it was; it returns false when the holder is
     * not part of the change. The new slot is checked first, so a same-holder change is reported
     * as the new item.
     */
    private boolean clearChangeHolder(ChangeInfo changeInfo, ViewHolder holder) {
        boolean isOldView = false;
        if (ChangeInfo.getNewHolder(changeInfo) == holder) {
            ChangeInfo.setNewHolder(changeInfo, null);
        } else if (ChangeInfo.getOldHolder(changeInfo) == holder) {
            ChangeInfo.setOldHolder(changeInfo, null);
            isOldView = true;
        } else {
            return false;
        }
        holder.itemView.setAlpha(1);
        holder.itemView.setTranslationX(0);
        holder.itemView.setTranslationY(0);
        dispatchChangeFinished(holder, isOldView);
        return true;
    }

    /**
     * Puts the default interpolator back on the view's property animator, then ends every
     * animation on the holder and cancels both progress animators, so queuing any new work stops
     * the batch in flight.
     */
    private void resetAnimationState(ViewHolder holder) {
        if (sInterpolator == null) {
            sInterpolator = new ValueAnimator().getInterpolator();
        }
        holder.itemView.animate().setInterpolator(sInterpolator);
        endAnimation(holder);
        endAnimator();
    }

    /**
     * Reports the whole animator finished once nothing is queued or running; each end path calls
     * it after removing its holders.
     */
    public void dispatchFinishedIfIdle() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    @Override
    public long getAddDuration() {
        // Read when animateAddImpl builds the add progress animator.
        return cardExpandAdd ? CARD_EXPAND_DURATION : DYNAMIC_APPEAR_OR_DISAPPEAR_DURATION;
    }

    @Override
    public long getRemoveDuration() {
        // Read when animateRemoveImpl builds the remove progress animator.
        return cardCollapseRemove ? CARD_COLLAPSE_DURATION : DYNAMIC_APPEAR_OR_DISAPPEAR_DURATION;
    }

    /**
     * Selects the expand and collapse durations for later additions and removals without notifying
     * the adapter.
     */
    public void setCardAnimExpandType() {
        cardExpandAdd = true;
        cardCollapseRemove = true;
    }

    public void setCardItemAnimatorListener(CardItemAnimatorListener listener) {
        itemAnimatorListener = listener;
    }

    /**
     * One change pair with its layout coordinates. Its holders are set to null one at a time as
     * each half finishes, and the animator reads the fields only through the static accessors;
     * fromY and toY drive the translations.
     */
    public static class ChangeInfo {
        private ViewHolder oldHolder;

        private ViewHolder newHolder;

        private int fromX;

        private int fromY;

        private int toX;

        private int toY;

        private ChangeInfo(ViewHolder oldHolder, ViewHolder newHolder) {
            this.oldHolder = oldHolder;
            this.newHolder = newHolder;
        }

        /**
         * Coordinates are stored as RecyclerView passed them to animateChange; only the Y values
         * are read by the animation code.
         */
        public ChangeInfo(ViewHolder oldHolder, ViewHolder newHolder, int fromX, int fromY, int toX, int toY) {
            this(oldHolder, newHolder);
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
        }

        public static ViewHolder getOldHolder(ChangeInfo changeInfo) {
            return changeInfo.oldHolder;
        }

        /**
         * Setters return the value they stored.
         */
        public static ViewHolder setOldHolder(ChangeInfo changeInfo, ViewHolder oldHolder) {
            changeInfo.oldHolder = oldHolder;
            return oldHolder;
        }

        public static ViewHolder getNewHolder(ChangeInfo changeInfo) {
            return changeInfo.newHolder;
        }

        public static ViewHolder setNewHolder(ChangeInfo changeInfo, ViewHolder newHolder) {
            changeInfo.newHolder = newHolder;
            return newHolder;
        }

        public static int getFromY(ChangeInfo changeInfo) {
            return changeInfo.fromY;
        }

        public static int getToY(ChangeInfo changeInfo) {
            return changeInfo.toY;
        }

        @Override
        public String toString() {
            return "ChangeInfo{" +
                    "oldHolder=" + oldHolder +
                    ", newHolder=" + newHolder +
                    ", fromX=" + fromX +
                    ", fromY=" + fromY +
                    ", toX=" + toX +
                    ", toY=" + toY +
                    '}';
        }
    }

    /**
     * One queued move; its start point already includes the view's translation at the moment it
     * was queued.
     */
    public static class MoveInfo {
        private ViewHolder holder;

        private int fromX;

        private int fromY;

        private int toX;

        private int toY;

        public MoveInfo(ViewHolder holder, int fromX, int fromY, int toX, int toY) {
            this.holder = holder;
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
        }

        public static ViewHolder getHolder(MoveInfo moveInfo) {
            return moveInfo.holder;
        }

        public static int getToY(MoveInfo moveInfo) {
            return moveInfo.toY;
        }

        public static int getFromY(MoveInfo moveInfo) {
            return moveInfo.fromY;
        }
    }

    /**
     * Snapshot of an added or removed item. Height and Y are captured at construction, before the
     * animator changes translation or clip, and offset, fullHeight and isGroupEnd are filled in by
     * updateSavedAddInfo or updateSavedRemoveInfo for the clip animation.
     */
    public static class CardViewInfo {
        private ViewHolder viewHolder;

        /**
         * Point inside the run's fullHeight at which the clip reaches this item.
         */
        private int offset;

        private int height;

        /**
         * Total height of the run this item belongs to; the progress fraction is multiplied by it.
         */
        private int fullHeight;

        /**
         * True when the run's last card has type 3, which turns on rounded clipping for the run.
         */
        private boolean isGroupEnd;

        /**
         * Compared with change and move Y values to pick the items that travel along with them.
         */
        private float initialY;

        /**
         * A null holder is only logged, and the height and Y stay 0.
         */
        private CardViewInfo(ViewHolder viewHolder) {
            this.viewHolder = viewHolder;
            if (viewHolder != null) {
                height = viewHolder.itemView.getHeight();
                initialY = viewHolder.itemView.getY();
            } else {
                HnLogger.error(TAG, "CardViewInfo: view is null.");
            }
        }

        public static ViewHolder getViewHolder(CardViewInfo viewInfo) {
            return viewInfo.viewHolder;
        }

        public static int getOffset(CardViewInfo viewInfo) {
            return viewInfo.offset;
        }

        public static int getHeight(CardViewInfo viewInfo) {
            return viewInfo.height;
        }

        public static float getInitialY(CardViewInfo viewInfo) {
            return viewInfo.initialY;
        }

        public static int getFullHeight(CardViewInfo viewInfo) {
            return viewInfo.fullHeight;
        }

        public static boolean isGroupEnd(CardViewInfo viewInfo) {
            return viewInfo.isGroupEnd;
        }

        public static int setOffset(CardViewInfo viewInfo, int offset) {
            viewInfo.offset = offset;
            return offset;
        }

        public static int setFullHeight(CardViewInfo viewInfo, int fullHeight) {
            viewInfo.fullHeight = fullHeight;
            return fullHeight;
        }

        public static boolean setGroupEnd(CardViewInfo viewInfo, boolean isGroupEnd) {
            viewInfo.isGroupEnd = isGroupEnd;
            return isGroupEnd;
        }
    }

    /**
     * Also called with false when a progress animation starts, in addition to the cancel handlers.
     */
    public interface CardItemAnimatorListener {
        /**
         * 卡片动画执行完毕回调
         * @param isDismiss 是否真正执行完毕,若动画被取消则为false
         */
        void onCardAnimFinished(boolean isDismiss);
    }

    /**
     * Per frame, cardHeight = fullHeight times fraction measures how far the collapse has eaten
     * into each run from the bottom. Items not yet reached are left alone, passed items are hidden
     * and unclipped, and the item being crossed is clipped to its remaining top part. Example:
     * height 100, offset 50, fullHeight 150 and fraction 0.6 give cardHeight 90 and a clip bottom
     * of 60.
     */
    public class RemoveAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private List<CardViewInfo> cardViewInfoList;

        private List<MoveInfo> moveInfoList;

        private List<ChangeInfo> changeInfoList;

        public RemoveAnimatorUpdateListener(List<CardViewInfo> cardViewInfos, List<MoveInfo> moveInfos,
                                            List<ChangeInfo> changeInfos) {
            this.cardViewInfoList = cardViewInfos;
            this.moveInfoList = moveInfos;
            this.changeInfoList = changeInfos;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animator) {
            float animatedFraction = (Float) animator.getAnimatedValue();
            for (int viewIndex = 0; viewIndex < cardViewInfoList.size(); viewIndex++) {
                CardViewInfo cardViewInfo = cardViewInfoList.get(viewIndex);
                if (cardViewInfo == null || CardViewInfo.getViewHolder(cardViewInfo) == null
                        || CardViewInfo.getViewHolder(cardViewInfo).itemView == null) {
                    continue;
                }
                int cardHeight = (int) (CardViewInfo.getFullHeight(cardViewInfo)
                        * animatedFraction);
                if (cardHeight < CardViewInfo.getOffset(cardViewInfo)) {
                    continue;
                }
                if (cardHeight >= CardViewInfo.getOffset(cardViewInfo) +
                        CardViewInfo.getHeight(cardViewInfo)) {
                    CardViewInfo.getViewHolder(cardViewInfo).itemView.setAlpha(0);
                    CardViewInfo.getViewHolder(cardViewInfo).itemView.setClipBounds(null);
                    continue;
                }
                Rect clipBoundsRect = new Rect(0, 0,
                        CardViewInfo.getViewHolder(cardViewInfo).itemView.getWidth(),
                        CardViewInfo.getHeight(cardViewInfo) - cardHeight +
                                CardViewInfo.getOffset(cardViewInfo));
                // When the removal starts at position 0, the first item keeps its last clip once
                // less than one corner radius of it remains.
                if (firstItemChanged && viewIndex == 0 && clipBoundsRect.bottom <= cornerRadius) {
                    continue;
                }
                CardViewInfo.getViewHolder(cardViewInfo).itemView.setClipBounds(clipBoundsRect);
                Drawable background = CardViewInfo.getViewHolder(cardViewInfo).itemView.getBackground();
                boolean isBackgroundCardDrawable = background instanceof HnCardDrawable;
                if (isBackgroundCardDrawable) {
                    ((HnCardDrawable) background).initBlurSwitch(
                            createBlurSwitch(CardViewInfo.getViewHolder(cardViewInfo).itemView));
                }
                // Only a run ending in a type 3 card rounds its own clip and that of the card
                // above; in the last corner radius of the run, the change pairs switch to the new
                // view and are clipped by the remaining height.
                if (CardViewInfo.isGroupEnd(cardViewInfo) && isBackgroundCardDrawable) {
                    ((HnCardDrawable) background).clipRoundRect(clipBoundsRect.bottom, false, false);
                    applyRemoveBlurClip(cardViewInfoList, clipBoundsRect.bottom, viewIndex);
                    if (CardViewInfo.getFullHeight(cardViewInfo) -
                            cardHeight < cornerRadius) {
                        int fullHeight = CardViewInfo.getFullHeight(cardViewInfo);
                        for (ChangeInfo changeInfo : changeInfoList) {
                            ChangeInfo.getOldHolder(changeInfo).itemView.setAlpha(0);
                            ChangeInfo.getNewHolder(changeInfo).itemView.setAlpha(1);
                            applyChangeCardClip(changeInfo, fullHeight - cardHeight);
                        }
                    }
                }
            }
            // Changes and moves follow the same fraction as the removed items.
            applyRemoveChangeTranslations(cardViewInfoList, changeInfoList, animatedFraction);
            applyMoveTranslations(cardViewInfoList, changeInfoList, moveInfoList, animatedFraction);
        }
    }

    /**
     * Per frame, items reached by the reveal get alpha 1; those fully revealed are unclipped, and
     * the one being crossed is clipped to cardHeight - offset. Example: heights 100 and 50
     * (offsets 0 and 100, fullHeight 150) at fraction 0.8 give cardHeight 120, the first item
     * unclipped and the second clipped to 20.
     */
    public class AddAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private List<CardViewInfo> cardViewInfoList;

        private List<MoveInfo> moveInfoList;

        private List<ChangeInfo> changeInfoList;

        /**
         * True when the remove progress animator is also running; it then owns the move and change
         * translations and this listener skips them.
         */
        private boolean isFirstPass;

        /**
         * Makes the parked card types of the changed items apply only once, on the first non-zero
         * frame.
         */
        private boolean startedChanges;

        public AddAnimatorUpdateListener(List<CardViewInfo> cardViewInfos, List<MoveInfo> moveInfos,
                                         List<ChangeInfo> changeInfos, boolean movesPending) {
            this.cardViewInfoList = cardViewInfos;
            this.moveInfoList = moveInfos;
            this.changeInfoList = changeInfos;
            this.isFirstPass = movesPending;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animator) {
            float animatedFraction = (Float) animator.getAnimatedValue();
            for (int viewIndex = 0; viewIndex < cardViewInfoList.size(); viewIndex++) {
                CardViewInfo cardViewInfo = cardViewInfoList.get(viewIndex);
                if (cardViewInfo == null || CardViewInfo.getViewHolder(cardViewInfo) == null
                        || CardViewInfo.getViewHolder(cardViewInfo).itemView == null) {
                    continue;
                }
                int cardHeight = (int) (CardViewInfo.getFullHeight(cardViewInfo)
                        * animatedFraction);
                if (cardHeight < CardViewInfo.getOffset(cardViewInfo)) {
                    continue;
                }
                if (cardHeight >= CardViewInfo.getOffset(cardViewInfo) +
                        CardViewInfo.getHeight(cardViewInfo)) {
                    CardViewInfo.getViewHolder(cardViewInfo).itemView.setAlpha(1);
                    CardViewInfo.getViewHolder(cardViewInfo).itemView.setClipBounds(null);
                } else {
                    CardViewInfo.getViewHolder(cardViewInfo).itemView.setAlpha(1);
                    Rect clipBoundsRect = new Rect(0, 0,
                            CardViewInfo.getViewHolder(cardViewInfo).itemView.getWidth(),
                            cardHeight - CardViewInfo.getOffset(cardViewInfo));
                    CardViewInfo.getViewHolder(cardViewInfo).itemView.setClipBounds(clipBoundsRect);
                    Drawable background = CardViewInfo.getViewHolder(cardViewInfo).itemView.getBackground();
                    boolean isBackgroundCardDrawable = background instanceof HnCardDrawable;
                    if (isBackgroundCardDrawable) {
                        ((HnCardDrawable) background).initBlurSwitch(
                                createBlurSwitch(CardViewInfo.getViewHolder(cardViewInfo).itemView));
                    }
                    if (CardViewInfo.isGroupEnd(cardViewInfo) && isBackgroundCardDrawable) {
                        ((HnCardDrawable) background).clipRoundRect(clipBoundsRect.bottom, false,
                                false);
                        // Rounds the card above the group-end card while the revealed height is
                        // below one radius.
                        applyAddBlurClip(cardViewInfoList, clipBoundsRect.bottom, viewIndex);
                    }
                }
            }
            if (!startedChanges && animatedFraction != 0.0f && changeInfoList.size() > 0) {
                for (ChangeInfo changeInfo : changeInfoList) {
                    // -1 tells applyChangeCardClip to apply a parked card type at once instead of
                    // clipping.
                    applyChangeCardClip(changeInfo, -1);
                }
                startedChanges = true;
            }
            if (!isFirstPass && changeInfoList.size() > 0) {
                // The height passed on is the revealed part of the first added item's run.
                applyAddChangeTranslations(cardViewInfoList, changeInfoList, animatedFraction,
                        (int) (CardViewInfo.getFullHeight(cardViewInfoList.get(0)) * animatedFraction));
            }
            if (!isFirstPass && moveInfoList.size() > 0) {
                for (MoveInfo moveInfo : moveInfoList) {
                    int offset = MoveInfo.getToY(moveInfo) - MoveInfo.getFromY(moveInfo);
                    View view = MoveInfo.getHolder(moveInfo).itemView;
                    // Each moved view slides from -offset to 0, and added views that started below
                    // the move's target follow with the same translation.
                    view.setTranslationY(offset * (animatedFraction - 1.0f));
                    for (CardViewInfo cardViewInfo : cardViewInfoList) {
                        if (cardViewInfo == null || CardViewInfo.getViewHolder(cardViewInfo) == null) {
                            continue;
                        }
                        if (MoveInfo.getToY(moveInfo) < CardViewInfo.getInitialY(cardViewInfo)) {
                            CardViewInfo.getViewHolder(cardViewInfo).itemView.setTranslationY(offset * (animatedFraction - 1.0f));
                        }
                    }
                }
            }
        }
    }
}
