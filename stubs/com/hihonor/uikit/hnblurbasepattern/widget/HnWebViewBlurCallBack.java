// Stand-in for the phone maker's UI kit (hnblurbasepattern): what a blur pattern asks of a web page.
package com.hihonor.uikit.hnblurbasepattern.widget;

public interface HnWebViewBlurCallBack {
    int getContentHeight();

    int getScrollY();

    void setPadding(int left, int top, int right, int bottom);
}
