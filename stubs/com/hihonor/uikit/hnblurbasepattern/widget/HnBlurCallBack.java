// Stand-in for the phone maker's UI kit (hnblurbasepattern): the callback a blur pattern calls when
// content scrolls under its top bar or bottom container.
package com.hihonor.uikit.hnblurbasepattern.widget;

public interface HnBlurCallBack {
    void topBlurEnabled();

    void topBlurDisabled();

    void bottomBlurEnabled();

    void bottomBlurDisabled();
}
