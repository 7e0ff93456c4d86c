// Stand-in for the phone maker's framework extension ActionBarEx (com.hihonor.android.widget): puts a
// custom title and start/end icons with click listeners into an Android ActionBar, through its custom
// view (a row: start icon, title, end icon).
package com.hihonor.android.widget;

import android.app.ActionBar;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toolbar;

public class ActionBarEx {
    private static final int SLOT_START = 0;
    private static final int SLOT_TITLE = 1;
    private static final int SLOT_END = 2;

    protected ActionBarEx() {
    }

    public static void setCustomTitle(ActionBar actionBar, View view) {
        if (actionBar == null) {
            return;
        }
        ViewGroup slot = slot(actionBar, SLOT_TITLE);
        slot.removeAllViews();
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            slot.addView(view);
        }
        actionBar.setDisplayShowTitleEnabled(view == null);
    }

    public static void setCustomTitle(ActionBar actionBar, Toolbar toolbar, View view) {
        setCustomTitle(actionBar, view);
    }

    public static void setAppbarBackground(ActionBar actionBar, Drawable background) {
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(background);
        }
    }

    public static void setAppbarBackground(ActionBar actionBar, int color) {
        setAppbarBackground(actionBar, new ColorDrawable(color));
    }

    public static void setStartIcon(ActionBar actionBar, boolean icon1Visible, Drawable icon1,
            View.OnClickListener listener) {
        setIcon(actionBar, SLOT_START, icon1Visible, icon1, listener);
    }

    public static void setEndIcon(ActionBar actionBar, boolean icon2Visible, Drawable icon2,
            View.OnClickListener listener) {
        setIcon(actionBar, SLOT_END, icon2Visible, icon2, listener);
    }

    private static void setIcon(ActionBar actionBar, int which, boolean visible, Drawable icon,
            View.OnClickListener listener) {
        if (actionBar == null) {
            return;
        }
        ViewGroup slot = slot(actionBar, which);
        slot.removeAllViews();
        if (!visible) {
            return;
        }
        ImageButton button = new ImageButton(actionBar.getThemedContext());
        button.setId(which == SLOT_START ? android.R.id.icon1 : android.R.id.icon2);
        button.setBackground(null);
        if (icon != null) {
            button.setImageDrawable(icon);
        } else {
            button.setImageResource(which == SLOT_START
                    ? android.R.drawable.ic_menu_close_clear_cancel : android.R.drawable.ic_menu_save);
        }
        button.setOnClickListener(listener);
        slot.addView(button);
    }

    private static ViewGroup slot(ActionBar actionBar, int which) {
        View custom = actionBar.getCustomView();
        LinearLayout row;
        if (custom instanceof LinearLayout && "ActionBarEx".equals(custom.getTag())) {
            row = (LinearLayout) custom;
        } else {
            row = new LinearLayout(actionBar.getThemedContext());
            row.setTag("ActionBarEx");
            row.setGravity(Gravity.CENTER_VERTICAL);
            for (int i = 0; i < 3; i++) {
                FrameLayout frame = new FrameLayout(actionBar.getThemedContext());
                row.addView(frame, new LinearLayout.LayoutParams(i == SLOT_TITLE ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, i == SLOT_TITLE ? 1f : 0f));
            }
            actionBar.setCustomView(row, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            actionBar.setDisplayShowCustomEnabled(true);
        }
        return (ViewGroup) row.getChildAt(which);
    }
}
