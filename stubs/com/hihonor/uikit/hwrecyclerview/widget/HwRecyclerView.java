// Stand-in for the phone maker's UI kit (hwrecyclerview): the kit's RecyclerView, which also names the
// blur grade of its cards (-1: no blur) and the drawable its card backgrounds take (0: the default card).
package com.hihonor.uikit.hwrecyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class HwRecyclerView extends RecyclerView {
    private int viewBlurGrade = -1;
    private int cardDrawableId;

    public HwRecyclerView(Context context) {
        super(context);
    }

    public HwRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getHonorWidgetName() {
        return getClass().getName();
    }

    public int getViewBlurGrade() {
        return viewBlurGrade;
    }

    public void setViewBlurGrade(int grade) {
        viewBlurGrade = grade;
    }

    public int getCardDrawableId() {
        return cardDrawableId;
    }

    public void setCardDrawableId(int drawableId) {
        cardDrawableId = drawableId;
    }
}
