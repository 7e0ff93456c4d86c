/*
 * Adds an alphabet side index to a pinned-header RecyclerView. The constructor first reads the
 * styled colors into two arrays, then builds an AlphaIndexScroller that gets the text colors and
 * the indexed listener. Most public methods hand off to that scroller and do nothing, or return 0
 * or false, while it is null. Touch events go to the scroller before the list sees them, and real
 * size changes re-run its layout setup. Turning fast scroll off removes the scroller as an item
 * decoration and drops it; turning it on again builds a new one.
 */
package com.hihonor.uikit.hwrecyclerview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.clone.R;
import compat.ColorCompat;

/**
 * HwAlphaIndexerRecyclerView
 *
 */
public class HwAlphaIndexerRecyclerView extends PinnedHeaderRecyclerView {
    public static final String DIGIT_LABEL = "#";

    private static final String TAG = "HwAlphaIndexerRecyclerView";

    /**
     * Slots in scrollerTextColors, filled in this order by readStyleAttributes: inactive, active
     * and selected text colors, then the sliding text background color in slot 3.
     */
    private static final int STATE_IDLE = 0;

    private static final int STATE_SLIDING = 1;

    private static final int STATE_ACTIVE = 2;

    private static final int STATE_SELECTED = 3;

    /**
     * The first three are slots in overlayColors: section text color, section background and body
     * background, in that order.
     */
    private static final int OVERLAY_SECTION_TEXT_INDEX = 0;

    private static final int OVERLAY_SECTION_BG_INDEX = 1;

    private static final int OVERLAY_BODY_BG_INDEX = 2;

    private static final int OVERLAY_GRADIENT_INDEX = 3;

    private static final int SCROLLER_TEXT_INDEX = 4;

    private final Context context;

    /**
     * Defaults to true, so the constructor always builds a scroller unless a caller later turns it
     * off.
     */
    private boolean fastScrollEnabled = true;

    /**
     * Null whenever fast scroll is off, which is why each forwarding method checks it first.
     */
    private AlphaIndexScroller alphaScroller;

    private int overlaySectionTextColor;

    private int overlaySectionBgColor;

    private int overlayBodyBgColor;

    private int alphaScrollerInactiveTextColor;

    private int alphaScrollerActiveTextColor;

    private int alphaScrollerSelectedTextColor;

    private int scrollerSlidingTextBgColor;

    /**
     * getOverlayColor returns this same array rather than a copy, so a caller that writes to it
     * changes these colors.
     */
    private int[] overlayColors = new int[3];

    /**
     * Must be filled before the scroller exists, because initAlphaScroller hands it over only when
     * it creates a new scroller.
     */
    private int[] scrollerTextColors = new int[4];

    /**
     * Only stored here; it reaches the scroller when initAlphaScroller runs while a scroller
     * already exists, for example on a second setFastScrollEnabled(true).
     */
    private boolean includeStar = false;

    private boolean alphaGapMark = true;

    private boolean fixedSectionHeight = false;

    private int overlayTopGradientRes;

    private int overlayBottomGradientRes;

    /**
     * Kept even while no scroller exists, so a newly built scroller can be given it.
     */
    private AlphaIndexScroller.OnIndexedListener onIndexedListener;

    public HwAlphaIndexerRecyclerView(Context context) {
        this(context, null);
    }

    public HwAlphaIndexerRecyclerView(Context context, AttributeSet attrs) {
        // Falls back to the widget's default style attribute, so theme values apply when the
        // layout sets none.
        this(context, attrs, R.attr.hwRecyclerViewStyle);
    }

    public HwAlphaIndexerRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Attributes must be read before initAlphaScroller, or the new scroller would get a color
        // array that is still all zeros.
        readStyleAttributes(context, attrs, defStyle);
        initAlphaScroller(fastScrollEnabled);
    }

    /**
     * cancelDismissOverlay
     */
    public void cancelDismissOverlay() {
        // Overlay timing calls are skipped while fast scroll is off; the flag and the null check
        // are both tested.
        if (fastScrollEnabled && null != alphaScroller) {
            alphaScroller.cancelDismissOverlay();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The scroller sees each event first. When it claims one, the parent is told not to
        // intercept, so the rest of the gesture stays on the index bar.
        if (alphaScroller != null && alphaScroller.onInterceptTouchEvent(event)) {
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            // Returning true without calling super keeps the list itself from scrolling or
            // handling the touch.
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public String getHonorWidgetName() {
        return HwAlphaIndexerRecyclerView.class.getName();
    }

    /**
     * getAlphaScroller
     *
     * @return alphaScroller
     */
    public AlphaIndexScroller getAlphaScroller() {
        return alphaScroller;
    }

    /**
     * getOverlayBottomGradientRes
     *
     * @return overlayBottomGradientRes
     */
    public int getOverlayBottomGradientRes() {
        return overlayBottomGradientRes;
    }

    /**
     * getOverlayColor
     *
     * @return overlayColors
     */
    public int[] getOverlayColor() {
        return overlayColors;
    }

    /**
     * getOverlayTopGradientRes
     *
     * @return overlayTopGradientRes
     */
    public int getOverlayTopGradientRes() {
        return overlayTopGradientRes;
    }

    /**
     * getOverlayTopMargin
     *
     * @return Distance between top and overlay
     */
    public int getOverlayTopMargin() {
        // With no scroller there is no overlay, so the margin is reported as 0.
        if (null == alphaScroller) {
            return 0;
        }
        return alphaScroller.getOverlayTopMargin();
    }

    /**
     * isAlphaScrollerReduce
     *
     * @return isAlphaScrollerReduce
     */
    public boolean isAlphaScrollerReduce() {
        if (null == alphaScroller) {
            return false;
        }
        return alphaScroller.isAlphaScrollerReduce();
    }

    /**
     * isFixedSectionHeight
     *
     * @return true if the height of each group are equal
     */
    public boolean isFixedSectionHeight() {
        return fixedSectionHeight;
    }

    /**
     * Whether the point (x, y) is inside the alpha scroller.
     *
     * @param x Coordinates on the x axis
     * @param y Coordinates on the y axis
     * @return true if the point is inside the scroller
     */
    public boolean isPointInsideAlphaScroller(float x, float y) {
        if (null == alphaScroller) {
            return false;
        }
        return alphaScroller.isPointInside(x, y);
    }

    /**
     * selectIndex
     *
     * @param index Specified index value
     */
    public void selectIndex(int index) {
        if (null == alphaScroller) {
            return;
        }
        alphaScroller.selectIndex(index);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs only on a real change to a non-empty size, for example 0x0 to 1080x1920, but not
        // for a second report of the same size.
        if ((w != oldw || h != oldh) && w > 0 && h > 0) {
            if (!fastScrollEnabled || alphaScroller == null) {
                return;
            }
            // Section positions are set first, then the size-based properties and the drawing
            // properties, and only then is the scroller told the new size.
            alphaScroller.initSectionPosition();
            alphaScroller.initDynamicProp(getContext());
            alphaScroller.initOnDrawProp(this);
            alphaScroller.onSizeChanged(w, h, oldw, oldh);
        }
    }

    /**
     * postDismissOverlay
     */
    public void postDismissOverlay() {
        if (fastScrollEnabled && null != alphaScroller) {
            alphaScroller.postDismissOverlay();
        }
    }

    /**
     * refreshDismissOverlay
     */
    public void refreshDismissOverlay() {
        if (fastScrollEnabled && null != alphaScroller) {
            alphaScroller.refreshDismissOverlay();
        }
    }

    /**
     * setAdapter
     *
     * @param adapter Adapter to be listened
     */
    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // An adapter that also implements OnIndexedListener becomes the listener. Any other
        // adapter leaves the earlier listener in place.
        if (adapter instanceof AlphaIndexScroller.OnIndexedListener) {
            setOverLayIndexerListener((AlphaIndexScroller.OnIndexedListener) adapter);
        }
        super.setAdapter(adapter);
    }

    /**
     * setAlphaGapMark
     *
     * @param alphaGapMark Whether the side scroller uses the default gap
     */
    public void setAlphaGapMark(boolean alphaGapMark) {
        this.alphaGapMark = alphaGapMark;
    }

    /**
     * setFastScrollEnabled
     *
     * @param fastScrollEnabled Whether to enable side scrollbar or not
     */
    public void setFastScrollEnabled(boolean fastScrollEnabled) {
        this.fastScrollEnabled = fastScrollEnabled;
        // After a call with false, a later call with true creates a fresh scroller that gets the
        // text colors and listener. The include-star and gap settings are only applied on the
        // other branch, where a scroller already exists.
        initAlphaScroller(fastScrollEnabled);
    }

    /**
     * setFixedSectionHeight
     *
     * @param fixedSectionHeight the fixedSectionHeight to set
     */
    public void setFixedSectionHeight(boolean fixedSectionHeight) {
        this.fixedSectionHeight = fixedSectionHeight;
    }

    /**
     * setIncludeStar
     *
     * @param includeStar Set whether to display "*" group
     */
    public void setIncludeStar(boolean includeStar) {
        this.includeStar = includeStar;
    }

    /**
     * setOverLayIndexerListener
     *
     * @param onIndexedListener Specified index listener
     */
    public void setOverLayIndexerListener(AlphaIndexScroller.OnIndexedListener onIndexedListener) {
        // The listener is always kept. A listener passed while fast scroll is off reaches the
        // scroller when it is enabled again.
        this.onIndexedListener = onIndexedListener;
        if (alphaScroller != null) {
            alphaScroller.setOnIndexedListener(onIndexedListener);
        }
    }

    /**
     * setOverlayEndMargin
     *
     * @param offset Distance between right and overlay
     */
    public void setOverlayEndMargin(int offset) {
        if (null == alphaScroller) {
            return;
        }
        alphaScroller.setOverlayEndMargin(offset);
    }

    /**
     * setOverlayTopMargin
     *
     * @param offset Distance between top and overlay
     */
    public void setOverlayTopMargin(int offset) {
        if (null == alphaScroller) {
            return;
        }
        alphaScroller.setOverlayTopMargin(offset);
    }

    /**
     * setSelectedTextColor
     *
     * @param selectedTextColor the selected color
     */
    public void setSelectedTextColor(int selectedTextColor) {
        if (alphaScroller != null) {
            alphaScroller.setSelectedTextColor(selectedTextColor);
        }
    }

    /**
     * setTopAlign
     *
     * @param enabled whether to align to the top
     */
    public void setTopAlign(boolean enabled) {
        if (null == alphaScroller) {
            return;
        }
        alphaScroller.setTopAlign(enabled);
    }

    /**
     * setVibrateEnabled
     *
     * @param enabled whether vibration is enabled
     */
    public void setVibrateEnabled(boolean enabled) {
        if (alphaScroller != null) {
            alphaScroller.setVibrateEnabled(enabled);
        }
    }

    /**
     * updateAlphaScroller
     */
    public void updateAlphaScroller() {
        // Rebuilds section positions and drawing properties without redoing the size-based setup
        // that onSizeChanged does; call it when the index data changes.
        if (!fastScrollEnabled || null == alphaScroller) {
            return;
        }
        alphaScroller.initSectionPosition();
        alphaScroller.initOnDrawProp(this);
    }

    private void initAlphaScroller(boolean fastScrollEnabled) {
        if (fastScrollEnabled) {
            // A new scroller gets only the text colors. An existing one instead picks up the
            // stored include-star and gap flags and recomputes its size-based properties.
            if (alphaScroller == null) {
                alphaScroller = new AlphaIndexScroller(getContext(), this);
                alphaScroller.setScrollerTextColor(scrollerTextColors);
            } else {
                alphaScroller.setIncludeStar(includeStar);
                alphaScroller.useDefaultGap(alphaGapMark);
                alphaScroller.initDynamicProp(getContext());
            }
            // Set on both branches, so the stored listener, which may be null, always follows the
            // scroller.
            alphaScroller.setOnIndexedListener(onIndexedListener);
        } else {
            // The scroller is attached as an item decoration, so it is removed from the list
            // before the reference is dropped.
            removeItemDecoration(alphaScroller);
            alphaScroller = null;
        }
    }

    private void readStyleAttributes(Context context, AttributeSet attrs, int defStyle) {
        // Values from the layout win, then the style in defStyle; each getColor call falls back to
        // a color resource read through ColorCompat.
        TypedArray vl = context.obtainStyledAttributes(attrs, R.styleable.HwAlphaIndexerRecyclerView, defStyle, 0);
        overlaySectionTextColor = vl.getColor(
                R.styleable.HwAlphaIndexerRecyclerView_hnOverlaySectionTextColor,
                ColorCompat.getColor(getContext(), R.color.magic_text_primary_inverse));
        overlaySectionBgColor = vl.getColor(
                R.styleable.HwAlphaIndexerRecyclerView_hnOverlaySectionBgColor,
                ColorCompat.getColor(getContext(), R.color.alpha_overlay_section_bg_default));
        overlayBodyBgColor = vl.getColor(
                R.styleable.HwAlphaIndexerRecyclerView_hnOverlayBodyBgColor,
                ColorCompat.getColor(getContext(), R.color.alpha_overlay_body_bg_default));
        // Gradients are kept as drawable resource ids, not colors, and are returned by their
        // getters with no change.
        overlayTopGradientRes = vl.getResourceId(R.styleable.HwAlphaIndexerRecyclerView_hnOverlayBodyTopGradient,
                R.drawable.family_body_gradient_top_default);
        overlayBottomGradientRes =
                vl.getResourceId(
                        R.styleable.HwAlphaIndexerRecyclerView_hnOverlayBodyBottomGradient,
                        R.drawable.family_body_gradient_bottom_default);
        // Packs the three overlay colors into the array that getOverlayColor returns.
        overlayColors[OVERLAY_SECTION_TEXT_INDEX] = overlaySectionTextColor;
        overlayColors[OVERLAY_SECTION_BG_INDEX] = overlaySectionBgColor;
        overlayColors[OVERLAY_BODY_BG_INDEX] = overlayBodyBgColor;
        alphaScrollerInactiveTextColor = vl.getColor(
                R.styleable.HwAlphaIndexerRecyclerView_hnAlphaScrollerInactiveTextColor,
                ColorCompat.getColor(getContext(), R.color.alpha_scroller_inactive_text));
        alphaScrollerActiveTextColor = vl.getColor(
                R.styleable.HwAlphaIndexerRecyclerView_hnAlphaScrollerActiveTextColor,
                ColorCompat.getColor(getContext(), R.color.alpha_scroller_active_text));
        alphaScrollerSelectedTextColor = vl.getColor(
                R.styleable.HwAlphaIndexerRecyclerView_hnAlphaScrollerSelectedTextColor,
                ColorCompat.getColor(getContext(), R.color.alpha_scroller_selected_text));
        scrollerSlidingTextBgColor = vl.getColor(
                R.styleable.HwAlphaIndexerRecyclerView_hnScrollerSlidingTextBgColor,
                ColorCompat.getColor(getContext(), R.color.alpha_scroller_sliding_text_background));
        // The TypedArray is recycled once all values are read, so no attribute reads may follow
        // this line.
        vl.recycle();

        // Copies the four scroller colors into their state slots, ready for initAlphaScroller to
        // pass to a new scroller.
        scrollerTextColors[STATE_IDLE] = alphaScrollerInactiveTextColor;
        scrollerTextColors[STATE_SLIDING] = alphaScrollerActiveTextColor;
        scrollerTextColors[STATE_ACTIVE] = alphaScrollerSelectedTextColor;
        scrollerTextColors[STATE_SELECTED] = scrollerSlidingTextBgColor;
    }
}
