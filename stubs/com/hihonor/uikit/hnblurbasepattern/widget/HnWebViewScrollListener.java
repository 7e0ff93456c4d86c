// Stand-in for the phone maker's UI kit (hnblurbasepattern): the JavaScript bridge through which a
// page reports its scroll offset to a blur pattern.
package com.hihonor.uikit.hnblurbasepattern.widget;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class HnWebViewScrollListener {
    private final HnBlurBasePattern pattern;

    public HnWebViewScrollListener(Context context, HnBlurBasePattern pattern, WebView webView) {
        this.pattern = pattern;
    }

    @JavascriptInterface
    public void onScroll(int scrollY) {
        if (pattern != null) {
            pattern.post(() -> pattern.onContentScrolled(scrollY > 0, false));
        }
    }
}
