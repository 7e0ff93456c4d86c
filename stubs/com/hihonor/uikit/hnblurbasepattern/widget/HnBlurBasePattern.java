// Stand-in for the phone maker's UI kit (hnblurbasepattern): a FrameLayout that holds a page's
// content with a top bar and a bottom container over it, and tells its callback when content
// scrolls under either (so the caller can switch the bar's background). Its bottom container is
// placed at the bottom; its content starts below the status and title bars that the window lays
// over it.
package com.hihonor.uikit.hnblurbasepattern.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBottomContainer;

public class HnBlurBasePattern extends FrameLayout {
    private HnBlurCallBack blurCallBack;
    private HnWebViewBlurCallBack webViewBlurCallBack;
    private boolean blurEnabled;
    private Boolean topBlur;
    private Boolean bottomBlur;
    private View paddedView;
    private int barsTop;

    public HnBlurBasePattern(Context context) {
        super(context);
    }

    public HnBlurBasePattern(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HnBlurBasePattern(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The bottom container sits at the bottom unless its layout gives it another gravity. */
    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        if (child instanceof HnBlurBottomContainer && params instanceof LayoutParams
                && ((LayoutParams) params).gravity == LayoutParams.UNSPECIFIED_GRAVITY) {
            ((LayoutParams) params).gravity = android.view.Gravity.BOTTOM;
        }
        if (barsTop != 0 && params instanceof MarginLayoutParams && !(child instanceof HnBlurBottomContainer)) {
            ((MarginLayoutParams) params).topMargin += barsTop;
        }
        super.addView(child, index, params);
    }

    public void setBlurCallBack(HnBlurCallBack callBack) {
        blurCallBack = callBack;
    }

    public void setWebViewBlurCallBack(HnWebViewBlurCallBack callBack) {
        webViewBlurCallBack = callBack;
    }

    public void setBlurEnabled(boolean enabled) {
        blurEnabled = enabled;
        topBlur = null;
        bottomBlur = null;
        if (!enabled && blurCallBack != null) {
            blurCallBack.topBlurDisabled();
            blurCallBack.bottomBlurDisabled();
        }
    }

    public boolean isBlurEnabled() {
        return blurEnabled;
    }

    /**
     * A page laid out behind the bars (layout-stable) gets the status and title bars' height as its
     * top inset: the pattern starts its content below them (its children by a top margin, an empty
     * pattern by its own height), whatever padding its caller gives it, and hands on the rest.
     */
    @Override
    public WindowInsets dispatchApplyWindowInsets(WindowInsets insets) {
        int top = insets.getSystemWindowInsetTop();
        if (top != barsTop) {
            for (int i = 0; i < getChildCount(); i++) {
                moveBelowBars(getChildAt(i), top - barsTop);
            }
            barsTop = top;
            setMinimumHeight(top);
            requestLayout();
        }
        return super.dispatchApplyWindowInsets(insets.inset(0, top, 0, 0));
    }

    private static void moveBelowBars(View child, int by) {
        if (!(child instanceof HnBlurBottomContainer) && child.getLayoutParams() instanceof MarginLayoutParams) {
            ((MarginLayoutParams) child.getLayoutParams()).topMargin += by;
        }
    }

    /** Pads the view at its bottom by the bottom container's height, so nothing hides under it. */
    public void setPaddingForView(View view) {
        paddedView = view;
        applyPadding();
    }

    public int getBottomContainerHeight() {
        HnBlurBottomContainer container = findBottomContainer();
        if (container == null || container.getVisibility() == GONE) {
            return 0;
        }
        if (container.getHeight() == 0 && getWidth() > 0) {
            container.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            return container.getMeasuredHeight();
        }
        return container.getHeight();
    }

    private HnBlurBottomContainer findBottomContainer() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof HnBlurBottomContainer) {
                return (HnBlurBottomContainer) getChildAt(i);
            }
        }
        return null;
    }

    private void applyPadding() {
        int bottom = getBottomContainerHeight();
        if (webViewBlurCallBack != null) {
            webViewBlurCallBack.setPadding(0, 0, 0, bottom);
        } else if (paddedView != null) {
            paddedView.setPadding(paddedView.getPaddingLeft(), paddedView.getPaddingTop(),
                    paddedView.getPaddingRight(), bottom);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed && paddedView != null) {
            post(this::applyPadding);
        }
    }

    /** Called by HnPatternHelper's listeners: whether content lies under the top bar and under the bottom container. */
    public void onContentScrolled(boolean underTop, boolean underBottom) {
        if (!blurEnabled || blurCallBack == null) {
            return;
        }
        if (topBlur == null || topBlur != underTop) {
            topBlur = underTop;
            if (underTop) {
                blurCallBack.topBlurEnabled();
            } else {
                blurCallBack.topBlurDisabled();
            }
        }
        if (bottomBlur == null || bottomBlur != underBottom) {
            bottomBlur = underBottom;
            if (underBottom) {
                blurCallBack.bottomBlurEnabled();
            } else {
                blurCallBack.bottomBlurDisabled();
            }
        }
    }
}
