package com.hihonor.uikit.hwrecyclerview.card.touchhelper;

import android.graphics.Canvas;
import android.view.View;

import androidx.core.view.ViewCompat;
import com.hihonor.android.clone.R;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a dragged card item by translating its view and lifting it above its siblings. While the
 * drag is active, the first frame saves the view's elevation under
 * item_touch_helper_previous_elevation and raises the view to one more than the highest other
 * child; later frames see the tag and leave the elevation alone. clearView restores the saved
 * elevation, drops the tag and resets the translation, so it has to follow the drag that set them.
 * Because all state sits in view tags, the one shared INSTANCE holds nothing for any single item.
 */
class HnCardTouchUIUtil implements HnItemTouchUIUtil {
    static final HnItemTouchUIUtil INSTANCE = new HnCardTouchUIUtil();

    public HnCardTouchUIUtil() {
    }

    /**
     * Starts from 0, so when there are no other children, or only non-positive elevations, the
     * result is 0 and the dragged view gets 1. Neighbours at 2 and 6 give 6, which becomes 7.
     */
    private static float findMaxElevationExcept(RecyclerView recyclerView, View except) {
        final int childCount = recyclerView.getChildCount();
        float max = 0;
        for (int i = 0; i < childCount; i++) {
            final View child = recyclerView.getChildAt(i);
            if (child == except) {
                continue;
            }
            final float elevation = ViewCompat.getElevation(child);
            if (elevation > max) {
                max = elevation;
            }
        }
        return max;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView recyclerView, View view, float dX, float dY,
        int actionState, boolean isCurrentlyActive) {
        if (isCurrentlyActive) {
            int originalElevation = R.id.item_touch_helper_previous_elevation;
            Object tag = view.getTag(originalElevation);
            // The null check makes the raise happen once per drag and keeps the first saved value,
            // even as other children change.
            if (tag == null) {
                tag = ViewCompat.getElevation(view);
                float newElevation = findMaxElevationExcept(recyclerView, view) + 1f;
                ViewCompat.setElevation(view, newElevation);
                view.setTag(originalElevation, tag);
            }
        }
        // Translation is applied on every frame, including inactive ones.
        view.setTranslationX(dX);
        view.setTranslationY(dY);
    }

    @Override
    public void onSelected(View view) {
    }

    @Override
    public void clearView(View view) {
        final int originalElevation = R.id.item_touch_helper_previous_elevation;
        final Object tag = view.getTag(originalElevation);
        if (tag instanceof Float) {
            ViewCompat.setElevation(view, (Float) tag);
        }
        // The tag is cleared even when it held no Float, so the next drag saves a fresh elevation.
        view.setTag(originalElevation, null);
        view.setTranslationX(0f);
        view.setTranslationY(0f);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView recyclerView, View view, float dX, float dY,
        int actionState, boolean isCurrentlyActive) {
    }
}
