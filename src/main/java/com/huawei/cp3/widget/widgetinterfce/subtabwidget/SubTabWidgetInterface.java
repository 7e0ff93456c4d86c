/*
 * Declares how to add a sub tab showing a fragment with its argument bundle, and how to select a
 * tab by position.
 */
package com.huawei.cp3.widget.widgetinterfce.subtabwidget;

import android.app.Fragment;
import android.os.Bundle;

public interface SubTabWidgetInterface {
    public void addSubTab(CharSequence text, Fragment contentFragment, Bundle bundle,
                          boolean isCollasped);

    public void setSubTabSelected(int position);
}
