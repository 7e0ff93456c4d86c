// Stand-in for the phone maker's UI kit (hwrecyclerview): the letter bar drawn over the right edge of a
// RecyclerView (an item decoration). Touching or sliding on a letter selects it, shows it large in an
// overlay, and scrolls the list to the position its listener gives for that letter; the overlay goes
// away a moment after the finger lifts.
package com.hihonor.uikit.hwrecyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class AlphaIndexScroller extends RecyclerView.ItemDecoration {
    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final String DIGIT_LABEL = "#";
    private static final String STAR_LABEL = "\u2606";
    private static final long DISMISS_DELAY = 1500L;
    private static final int STATE_IDLE = 0;
    private static final int STATE_SLIDING = 1;
    private static final int STATE_ACTIVE = 2;
    private static final int STATE_SELECTED = 3;

    /** Gives the adapter position of the first item under a letter, or -1 when none is. */
    public interface OnIndexedListener {
        int getSectionPosition(String section);
    }

    private final RecyclerView recyclerView;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> sections = new ArrayList<>();
    private final Runnable dismissOverlay = this::dismissOverlay;
    private OnIndexedListener listener;
    private int[] textColors = {Color.GRAY, Color.DKGRAY, Color.BLUE, Color.LTGRAY};
    private boolean includeStar;
    private boolean useGap = true;
    private boolean topAlign;
    private boolean vibrateEnabled = true;
    private float barWidth;
    private float textSize;
    private float sectionHeight;
    private int overlayTopMargin;
    private int overlayEndMargin;
    private int width;
    private int height;
    private int selected = -1;
    private boolean overlayShown;

    public AlphaIndexScroller(Context context, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        initDynamicProp(context);
        initSectionPosition();
        recyclerView.addItemDecoration(this);
    }

    public void setOnIndexedListener(OnIndexedListener indexedListener) {
        listener = indexedListener;
    }

    public void setScrollerTextColor(int[] colors) {
        if (colors != null && colors.length >= 4) {
            textColors = colors.clone();
        }
    }

    public void setSelectedTextColor(int color) {
        textColors[STATE_ACTIVE] = color;
        recyclerView.invalidate();
    }

    public void setIncludeStar(boolean include) {
        includeStar = include;
        initSectionPosition();
    }

    public void useDefaultGap(boolean useDefaultGap) {
        useGap = useDefaultGap;
    }

    public void setTopAlign(boolean enabled) {
        topAlign = enabled;
        initSectionPosition();
    }

    public void setVibrateEnabled(boolean enabled) {
        vibrateEnabled = enabled;
    }

    public int getOverlayTopMargin() {
        return overlayTopMargin;
    }

    public void setOverlayTopMargin(int offset) {
        overlayTopMargin = offset;
    }

    public void setOverlayEndMargin(int offset) {
        overlayEndMargin = offset;
    }

    /** The bar always shows every letter. */
    public boolean isAlphaScrollerReduce() {
        return false;
    }

    public void initDynamicProp(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        barWidth = 24 * density;
        textSize = 11 * context.getResources().getDisplayMetrics().scaledDensity;
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void initSectionPosition() {
        sections.clear();
        if (includeStar) {
            sections.add(STAR_LABEL);
        }
        for (int i = 0; i < LETTERS.length(); i++) {
            sections.add(String.valueOf(LETTERS.charAt(i)));
        }
        sections.add(DIGIT_LABEL);
        layoutSections();
    }

    public void initOnDrawProp(View view) {
        width = view.getWidth();
        height = view.getHeight();
        layoutSections();
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        width = w;
        height = h;
        layoutSections();
    }

    private void layoutSections() {
        if (sections.isEmpty() || height <= 0) {
            sectionHeight = 0;
            return;
        }
        float full = (float) height / sections.size();
        float wanted = textSize * (useGap ? 1.6f : 1.2f);
        sectionHeight = topAlign ? Math.min(full, wanted) : full;
    }

    private float barTop() {
        return topAlign ? 0f : (height - sectionHeight * sections.size()) / 2f;
    }

    public boolean isPointInside(float x, float y) {
        return width > 0 && x >= width - barWidth && x <= width && y >= barTop()
                && y <= barTop() + sectionHeight * sections.size();
    }

    public void selectIndex(int index) {
        if (index < 0 || index >= sections.size()) {
            return;
        }
        selected = index;
        overlayShown = true;
        if (listener != null) {
            int position = listener.getSectionPosition(sections.get(index));
            if (position >= 0) {
                recyclerView.scrollToPosition(position);
            }
        }
        recyclerView.invalidate();
    }

    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && !isPointInside(event.getX(), event.getY())) {
            return false;
        }
        if (selected < 0 && action != MotionEvent.ACTION_DOWN) {
            return false;
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            postDismissOverlay();
            return true;
        }
        cancelDismissOverlay();
        if (sectionHeight > 0) {
            int index = (int) ((event.getY() - barTop()) / sectionHeight);
            index = Math.max(0, Math.min(index, sections.size() - 1));
            if (index != selected || action == MotionEvent.ACTION_DOWN) {
                if (vibrateEnabled) {
                    recyclerView.performHapticFeedback(android.view.HapticFeedbackConstants.CLOCK_TICK);
                }
                selectIndex(index);
            }
        }
        return true;
    }

    public void cancelDismissOverlay() {
        recyclerView.removeCallbacks(dismissOverlay);
    }

    public void postDismissOverlay() {
        recyclerView.removeCallbacks(dismissOverlay);
        recyclerView.postDelayed(dismissOverlay, DISMISS_DELAY);
    }

    public void refreshDismissOverlay() {
        if (overlayShown) {
            postDismissOverlay();
        }
    }

    private void dismissOverlay() {
        overlayShown = false;
        selected = -1;
        recyclerView.invalidate();
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (width <= 0 || sectionHeight <= 0) {
            return;
        }
        float offsetX = parent.getScrollX();
        float offsetY = parent.getScrollY();
        float centerX = offsetX + width - barWidth / 2;
        float top = offsetY + barTop();
        for (int i = 0; i < sections.size(); i++) {
            if (i == selected) {
                paint.setColor(textColors[STATE_SELECTED]);
                c.drawCircle(centerX, top + sectionHeight * i + sectionHeight / 2, sectionHeight / 2, paint);
            }
            paint.setColor(i == selected ? textColors[STATE_ACTIVE]
                    : (selected >= 0 ? textColors[STATE_SLIDING] : textColors[STATE_IDLE]));
            c.drawText(sections.get(i), centerX,
                    top + sectionHeight * i + sectionHeight / 2 - (paint.ascent() + paint.descent()) / 2, paint);
        }
        if (overlayShown && selected >= 0) {
            float size = 4 * textSize;
            float right = offsetX + width - barWidth - overlayEndMargin;
            float overlayTop = offsetY + overlayTopMargin + (height - size) / 2;
            RectF box = new RectF(right - size, overlayTop, right, overlayTop + size);
            paint.setColor(textColors[STATE_ACTIVE]);
            c.drawRoundRect(box, size / 4, size / 4, paint);
            paint.setColor(Color.WHITE);
            float oldSize = paint.getTextSize();
            paint.setTextSize(textSize * 2.5f);
            c.drawText(sections.get(selected), box.centerX(), box.centerY() - (paint.ascent() + paint.descent()) / 2, paint);
            paint.setTextSize(oldSize);
        }
    }
}
