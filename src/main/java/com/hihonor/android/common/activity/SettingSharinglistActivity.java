/*
 * Shows a web page whose address comes from ProtocolUtils and keeps a blur pattern widget in step
 * with that page's scroll offset and padding. initView configures the WebView, sets the page
 * client, then calls initBlurPattern and addScrollInterface before loadUrl, so callbacks, the
 * AndroidInterface bridge and the saved title-bar background exist before the page runs. After
 * each finished load a scroll listener reports to that bridge, and the blur pattern queries back
 * for content height, scroll offset and padding. scrollY holds the asynchronous scroll reading
 * between queries, and onDestroy detaches and destroys the WebView.
 */
package com.hihonor.android.common.activity;

import android.app.ActionBar;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toolbar;

import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.hnblurbasepattern.widget.HnWebViewBlurCallBack;
import com.hihonor.uikit.hnblurbasepattern.widget.HnWebViewScrollListener;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBottomContainer;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import actionbar.ActionBarHelper;
import app.capacity.SafeAreaUtil;
import app.log.Logger;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StyleRes;
import app.uiutil.ViewFinder;
import app.util5.AppUtils;
import app.util5.ProtocolUtils;

public class SettingSharinglistActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SettingSharinglistActivity_tag";

    /**
     * Null until initView finds it, and null again after onDestroy.
     */
    private WebView webView = null;

    private HnBlurBasePattern blurPattern;

    private Toolbar toolbar;

    /**
     * Captured in initBlurPattern so topBlurDisabled can undo the transparent background set by
     * topBlurEnabled; it stays null if initBlurPattern never ran.
     */
    private Drawable titleBarBackground;

    /**
     * Last vertical offset parsed from the page, starting at 0; written in fetchScrollY's callback
     * and read by getScrollY.
     */
    private int scrollY;

    /**
     * Turns the title bar transparent while the top blur is on and restores the saved drawable
     * when it is off; bottom blur changes are only logged.
     */
    private HnBlurCallBack blurCallBack = new HnBlurCallBack() {
        @Override
        public void topBlurEnabled() {
            Logger.info(TAG, "enter topBlurEnabled");
            if (mTitleBarLayout != null) {
                mTitleBarLayout.setBackground(new ColorDrawable(Color.TRANSPARENT));
            }
        }

        @Override
        public void topBlurDisabled() {
            Logger.info(TAG, "enter topBlurDisabled");
            if (mTitleBarLayout != null && titleBarBackground != null) {
                mTitleBarLayout.setBackground(titleBarBackground);
            }
        }

        @Override
        public void bottomBlurEnabled() {
            Logger.info(TAG, "enter bottomBlurEnabled");
        }

        @Override
        public void bottomBlurDisabled() {
            Logger.info(TAG, "enter bottomBlurDisabled");
        }
    };

    private void addScrollInterface() {
        // The bridge name must match the AndroidInterface.onScroll call in injectScrollScript; it
        // is added before loadUrl so the first page can use it.
        webView.addJavascriptInterface(new HnWebViewScrollListener(this, blurPattern, webView), "AndroidInterface");
    }

    private void initBlurPattern() {
        // Requires mTitleBarLayout and webView from initView, since neither is null-checked here.
        titleBarBackground = mTitleBarLayout.getBackground();
        blurPattern = findViewById(ResourceIds.hn_blur_pattern);
        blurPattern.setBlurCallBack(blurCallBack);
        blurPattern.setPaddingForView(webView);
        webView.setTag(ResourceIds.content_header_id, 0);
        blurPattern.setWebViewBlurCallBack(new HnWebViewBlurCallBack() {
            @Override
            public int getContentHeight() {
                Logger.info(TAG, "enter getContentHeight:");
                // getContentHeight of a WebView is in CSS pixels, so it is converted to physical
                // pixels.
                return AppUtils.dpToPx(webView.getContentHeight(), SettingSharinglistActivity.this);
            }

            @Override
            public int getScrollY() {
                Logger.infoConcat(TAG, "enter getScrollY:", scrollY);
                // The query finishes asynchronously, so the returned value lags one call behind;
                // the first call returns 0.
                fetchScrollY(webView);
                return scrollY;
            }

            @Override
            public void setPadding(int left, int top, int right, int bottom) {
                Logger.infoConcat(TAG, "enter set padding:", top, " left:", left, " right:", right, " bottom:", bottom);
                // Pixel padding is converted back to the page's density-independent units for top
                // and bottom; left and right are logged but not applied.
                applyTopPadding(AppUtils.pxToDp(top, SettingSharinglistActivity.this));
                applyBottomPadding(AppUtils.pxToDp(bottom, SettingSharinglistActivity.this));
            }
        });
    }

    private void fetchScrollY(WebView webView) {
        webView.evaluateJavascript(
                "javascript:var mscrollY = window.scrollY; mscrollY;",
                new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        Logger.infoConcat(TAG, "enter onReceiveValue:", value);
                        try {
                            // Non-integer text such as "12.5" or "null" throws, and the previous
                            // scrollY is kept.
                            scrollY = Integer.parseInt(value);
                        } catch (NumberFormatException e) {
                            Logger.error(TAG, "onReceiveValue not a number.");
                        }
                    }
                }
        );
    }

    private void applyBottomPadding(float padding) {
        // The float appears as Java prints it, so 32 becomes '32.0px'; the javascript: URL runs in
        // the current page instead of navigating.
        String url = "javascript:(function() {"
                + "var body = document.body;"
                + "body.style.paddingBottom = '" + padding + "px';"
                + "})()";
        webView.loadUrl(url);
    }

    private void applyTopPadding(float padding) {
        // Same pattern for paddingTop; each call overwrites the earlier value.
        String url = "javascript:(function() {"
                + "var body = document.body;"
                + "body.style.paddingTop = '" + padding + "px';"
                + "})()";
        webView.loadUrl(url);
    }

    private void injectScrollScript(WebView webView) {
        // Called on each finished load and adds a listener that forwards window.scrollY to the
        // registered HnWebViewScrollListener.
        String injectedJavaScript = "window.addEventListener('scroll', function() {"
                + "    var scrollY = window.scrollY;"
                + "    AndroidInterface.onScroll(scrollY);"
                + "});";
        webView.evaluateJavascript(injectedJavaScript, null);
    }

    @Override
    public void initTitleView() {
        Logger.info(TAG, "Init title view.");
        // The toolbar kept here is what initView passes to addToolbar; since getTitleStr returns
        // "", the branch depends only on the action bar.
        toolbar = initToolBar();
        actionBar = getActionBar();
        String actionBarTitle = getTitleStr();
        if (actionBarTitle != null && actionBar != null) {
            ActionBarHelper helper = new ActionBarHelper(actionBar, this);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
            helper.setTitle(actionBarTitle);
        }
    }

    @Override
    public void initView() {
        Logger.info(TAG, "Init View.");
        setContentView(LayoutRes.activity_setting_information_checklist);
        SafeAreaUtil.adjustMarginById(this, ResourceIds.hn_blur_pattern);
        setBlurViewFlags();
        SafeAreaUtil.setDisplaySideMode(this);
        mTitleBarLayout = (RelativeLayout) ViewFinder.find(this, ResourceIds.toolbar_layout);
        mBlurBottomView = (HnBlurBottomContainer) ViewFinder.find(this, ResourceIds.blur_bottom_view);
        addToolbar(toolbar, getTitleStr());
        webView = (WebView) ViewFinder.find(this, ResourceIds.web_view);
        // With no web view, nothing is configured or loaded, and blurPattern stays null.
        if (webView != null) {
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);
            // JavaScript is needed for the padding, scroll query and listener scripts.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setSavePassword(false);
            webView.getSettings().setAllowFileAccess(false);
            webView.getSettings().setAllowContentAccess(false);
            webView.getSettings().setGeolocationEnabled(false);
            webView.setBackgroundColor(Color.TRANSPARENT);
            // 禁止 JavaScript 使用 Android 无障碍辅助功能 相关的 JavaBridge 接口
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
            // 禁止 JavaScript 使用 Android 搜索框 相关的 JavaBridge 接口
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    Logger.infoConcat(TAG, "onPageFinished:", view, " url:", url);
                    if (view == null) {
                        return;
                    }
                    injectScrollScript(view);
                    // Uses the field; it is the same WebView as view, since this client is only
                    // set on it.
                    HnPatternHelper.bindWebView(webView, blurPattern);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }
            });
            initBlurPattern();
            addScrollInterface();
            webView.loadUrl(ProtocolUtils.getSharingChecklistFileUrl(this));
        }

    }

    @Override
    public void onClick(View v) {

    }

    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The page is blanked, loading stopped and JavaScript disabled first; the view is
            // taken out of its parent before destroy, and clearing the field makes repeat calls
            // skip this block.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in initTitleView closes the activity; all other items go to the
        // superclass.
        if (item != null && item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setTheme(int resid) {
        // resid is ignored: the adapter's no-action-bar theme wins unless it equals the default
        // marker, otherwise ActionBarForThirdPhone is used.
        int theme = MagicSDKApiAdapter.getThemeMagicNoActionBar();
        if (theme != MagicSDKApiAdapter.THEME_MAGIC_DEFAULT) {
            super.setTheme(theme);
        } else {
            super.setTheme(StyleRes.ActionBarForThirdPhone);
        }
    }

    @Override
    public String getTitleStr() {
        return "";
    }
}
