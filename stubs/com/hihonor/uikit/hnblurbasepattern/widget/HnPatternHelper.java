// Stand-in for the phone maker's UI kit (hnblurbasepattern): binds a scrolling view to a blur
// pattern, so the pattern learns when content scrolls under its top bar or bottom container.
package com.hihonor.uikit.hnblurbasepattern.widget;

import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

public final class HnPatternHelper {
    private HnPatternHelper() {
    }

    public static void bindScrollView(View scrollView, HnBlurBasePattern pattern) {
        bind(scrollView, pattern);
    }

    public static void bindListView(View listView, HnBlurBasePattern pattern) {
        bind(listView, pattern);
    }

    public static void bindWebView(WebView webView, HnBlurBasePattern pattern) {
        bind(webView, pattern);
    }

    public static void bindNormalView(View view, HnBlurBasePattern pattern) {
        if (pattern != null) {
            pattern.onContentScrolled(false, false);
        }
    }

    private static void bind(View view, HnBlurBasePattern pattern) {
        if (view == null || pattern == null) {
            return;
        }
        ViewTreeObserver.OnScrollChangedListener listener =
                () -> pattern.onContentScrolled(view.canScrollVertically(-1), view.canScrollVertically(1));
        view.getViewTreeObserver().addOnScrollChangedListener(listener);
        view.getViewTreeObserver().addOnGlobalLayoutListener(listener::onScrollChanged);
    }
}
