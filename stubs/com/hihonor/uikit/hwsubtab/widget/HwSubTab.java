// Stand-in for the phone maker's UI kit (hwsubtab): one tab of an HwSubTabWidget, with its text and
// the listener told when it is selected.
package com.hihonor.uikit.hwsubtab.widget;

public class HwSubTab {
    private final HwSubTabWidget widget;
    private CharSequence text;
    private HwSubTabListener listener;
    private Object tag;
    int position = -1;

    public HwSubTab(HwSubTabWidget widget, CharSequence text) {
        this.widget = widget;
        this.text = text;
    }

    public CharSequence getText() {
        return text;
    }

    public HwSubTab setText(CharSequence newText) {
        text = newText;
        widget.updateTab(this);
        return this;
    }

    public HwSubTabListener getCallback() {
        return listener;
    }

    public HwSubTab setSubTabListener(HwSubTabListener subTabListener) {
        listener = subTabListener;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    public HwSubTab setTag(Object newTag) {
        tag = newTag;
        return this;
    }

    public int getPosition() {
        return position;
    }

    public void select() {
        widget.selectSubTab(this);
    }
}
