// Stand-in for the phone maker's UI kit (hwsubtab): a row of tabs, each a TextView; a click selects
// a tab and tells its listener.
package com.hihonor.uikit.hwsubtab.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class HwSubTabWidget extends LinearLayout {
    private final List<HwSubTab> tabs = new ArrayList<>();
    private HwSubTab selected;

    public HwSubTabWidget(Context context) {
        this(context, null);
    }

    public HwSubTabWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwSubTabWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    public HwSubTab newSubTab(CharSequence text) {
        return new HwSubTab(this, text);
    }

    public void addSubTab(HwSubTab tab, boolean setSelected) {
        addSubTab(tab, tabs.size(), setSelected);
    }

    public void addSubTab(HwSubTab tab, int position, boolean setSelected) {
        tabs.add(position, tab);
        TextView view = new TextView(getContext());
        view.setText(tab.getText());
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(v -> selectSubTab(tab));
        addView(view, position, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        renumber();
        if (setSelected) {
            selectSubTab(tab);
        }
    }

    public int getSubTabCount() {
        return tabs.size();
    }

    public HwSubTab getSubTabAt(int position) {
        return position >= 0 && position < tabs.size() ? tabs.get(position) : null;
    }

    public HwSubTab getSelectedSubTab() {
        return selected;
    }

    public int getSelectedSubTabPostion() {
        return selected == null ? -1 : selected.position;
    }

    public void setSubTabSelected(int position) {
        HwSubTab tab = getSubTabAt(position);
        if (tab != null) {
            selectSubTab(tab);
        }
    }

    public void removeAllSubTabs() {
        tabs.clear();
        removeAllViews();
        selected = null;
    }

    void updateTab(HwSubTab tab) {
        if (tab.position >= 0 && tab.position < getChildCount()) {
            ((TextView) getChildAt(tab.position)).setText(tab.getText());
        }
    }

    void selectSubTab(HwSubTab tab) {
        HwSubTab old = selected;
        if (old == tab) {
            if (tab.getCallback() != null) {
                tab.getCallback().onSubTabReselected(tab);
            }
            return;
        }
        selected = tab;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == tab.position);
        }
        if (old != null && old.getCallback() != null) {
            old.getCallback().onSubTabUnselected(old);
        }
        if (tab.getCallback() != null) {
            tab.getCallback().onSubTabSelected(tab);
        }
    }

    private void renumber() {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).position = i;
        }
    }
}
