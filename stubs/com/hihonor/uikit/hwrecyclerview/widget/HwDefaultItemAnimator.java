// Stand-in for the phone maker's UI kit (hwrecyclerview): the kit's default item animator (a form of
// AndroidX's DefaultItemAnimator): removed items fade out, added items fade in, moved items slide to
// their new place, changed items cross-fade; subclasses choose the interpolators and whether a change
// fades.
package com.hihonor.uikit.hwrecyclerview.widget;

import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.ArrayList;
import java.util.List;

public class HwDefaultItemAnimator extends SimpleItemAnimator {
    private static final int REMOVE = 0;
    private static final int ADD = 1;
    private static final int MOVE = 2;
    private static final int CHANGE_OLD = 3;
    private static final int CHANGE_NEW = 4;

    private static final class Pending {
        final RecyclerView.ViewHolder holder;
        final int kind;

        Pending(RecyclerView.ViewHolder holder, int kind) {
            this.holder = holder;
            this.kind = kind;
        }
    }

    private final List<Pending> pending = new ArrayList<>();
    private final List<Pending> running = new ArrayList<>();

    /** Whether a changed item cross-fades (true) or only moves. */
    public boolean isNeedAlphaTransitionWhenChange() {
        return true;
    }

    public Interpolator getChangeAnimatorInterpolator() {
        return null;
    }

    public Interpolator getMoveAnimatorInterpolator() {
        return null;
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        pending.add(new Pending(holder, REMOVE));
        return true;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        holder.itemView.setAlpha(0f);
        pending.add(new Pending(holder, ADD));
        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        View view = holder.itemView;
        int startX = fromX + (int) view.getTranslationX();
        int startY = fromY + (int) view.getTranslationY();
        endAnimation(holder);
        int deltaX = toX - startX;
        int deltaY = toY - startY;
        if (deltaX == 0 && deltaY == 0) {
            dispatchMoveFinished(holder);
            return false;
        }
        view.setTranslationX(-deltaX);
        view.setTranslationY(-deltaY);
        pending.add(new Pending(holder, MOVE));
        return true;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
            int fromLeft, int fromTop, int toLeft, int toTop) {
        if (oldHolder == newHolder) {
            return animateMove(oldHolder, fromLeft, fromTop, toLeft, toTop);
        }
        float oldAlpha = oldHolder.itemView.getAlpha();
        endAnimation(oldHolder);
        oldHolder.itemView.setAlpha(oldAlpha);
        pending.add(new Pending(oldHolder, CHANGE_OLD));
        if (newHolder != null) {
            endAnimation(newHolder);
            newHolder.itemView.setTranslationX(fromLeft - toLeft);
            newHolder.itemView.setTranslationY(fromTop - toTop);
            if (isNeedAlphaTransitionWhenChange()) {
                newHolder.itemView.setAlpha(0f);
            }
            pending.add(new Pending(newHolder, CHANGE_NEW));
        }
        return true;
    }

    @Override
    public void runPendingAnimations() {
        List<Pending> todo = new ArrayList<>(pending);
        pending.clear();
        for (Pending item : todo) {
            start(item);
        }
    }

    private void start(Pending item) {
        View view = item.holder.itemView;
        ViewPropertyAnimator animator = view.animate();
        running.add(item);
        switch (item.kind) {
            case REMOVE:
                dispatchRemoveStarting(item.holder);
                animator.alpha(0f).setDuration(getRemoveDuration());
                break;
            case ADD:
                dispatchAddStarting(item.holder);
                animator.alpha(1f).setDuration(getAddDuration());
                break;
            case MOVE:
                dispatchMoveStarting(item.holder);
                animator.translationX(0f).translationY(0f).setDuration(getMoveDuration());
                if (getMoveAnimatorInterpolator() != null) {
                    animator.setInterpolator(getMoveAnimatorInterpolator());
                }
                break;
            default:
                dispatchChangeStarting(item.holder, item.kind == CHANGE_OLD);
                animator.setDuration(getChangeDuration());
                if (item.kind == CHANGE_NEW) {
                    animator.translationX(0f).translationY(0f).alpha(1f);
                } else if (isNeedAlphaTransitionWhenChange()) {
                    animator.alpha(0f);
                }
                if (getChangeAnimatorInterpolator() != null) {
                    animator.setInterpolator(getChangeAnimatorInterpolator());
                }
                break;
        }
        animator.withEndAction(() -> finish(item)).start();
    }

    private void finish(Pending item) {
        if (!running.remove(item)) {
            return;
        }
        View view = item.holder.itemView;
        view.setAlpha(1f);
        view.setTranslationX(0f);
        view.setTranslationY(0f);
        switch (item.kind) {
            case REMOVE:
                dispatchRemoveFinished(item.holder);
                break;
            case ADD:
                dispatchAddFinished(item.holder);
                break;
            case MOVE:
                dispatchMoveFinished(item.holder);
                break;
            default:
                dispatchChangeFinished(item.holder, item.kind == CHANGE_OLD);
                break;
        }
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
        holder.itemView.animate().cancel();
        for (Pending item : new ArrayList<>(pending)) {
            if (item.holder == holder) {
                pending.remove(item);
                running.add(item);
                finish(item);
            }
        }
        for (Pending item : new ArrayList<>(running)) {
            if (item.holder == holder) {
                finish(item);
            }
        }
    }

    @Override
    public void endAnimations() {
        List<RecyclerView.ViewHolder> holders = new ArrayList<>();
        for (Pending item : pending) {
            holders.add(item.holder);
        }
        for (Pending item : running) {
            holders.add(item.holder);
        }
        for (RecyclerView.ViewHolder holder : holders) {
            endAnimation(holder);
        }
    }

    @Override
    public boolean isRunning() {
        return !pending.isEmpty() || !running.isEmpty();
    }
}
