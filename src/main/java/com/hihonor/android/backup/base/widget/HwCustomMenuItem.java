/*
 * A vertical linear layout that shows an icon view above a title view. Its setters take either
 * ready values or resource ids, and ids are resolved through the context from AppContextHolder.
 */
package com.hihonor.android.backup.base.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.context.AppContextHolder;

public class HwCustomMenuItem extends LinearLayout {
    public ImageView iconView;

    public String title;

    public TextView titleView;

    protected HwCustomMenuItem() {
        super(null);
    }

    /** Inflated from a layout: the icon above the title. */
    public HwCustomMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        iconView = new ImageView(context);
        titleView = new TextView(context);
        addView(iconView);
        addView(titleView);
    }

    public void setIcon(Drawable icon) {
        // The icon is set as the view's background, not its image, so it stretches to the icon
        // view's bounds.
        this.iconView.setBackgroundDrawable(icon);
    }

    public void setTitle(String title) {
        this.title = title;
        this.titleView.setText(title);
    }

    public void setIcon(int resId) {
        this.iconView.setBackgroundDrawable(
            AppContextHolder.getContext().getResources().getDrawable(resId));
    }

    public void setTitle(int resId) {
        // Stores the resolved string in title, so the field matches the text shown.
        this.title = AppContextHolder.getContext().getString(resId);
        this.titleView.setText(this.title);
    }
}
