/*
 * Shows a web page whose address comes from ProtocolUtils and keeps a blur pattern widget in step
 * with that page's scroll offset and padding. initView sets the layout, turns off file, content,
 * geolocation and password saving in the WebView, and registers the JavaScript bridges. It then
 * calls initBlurPattern before loadUrl, so callbacks, bridges and the saved title-bar background
 * exist before the page runs. After each finished load a scroll listener reports to the
 * AndroidInterface bridge, and the blur pattern asks back for content height, scroll offset and
 * padding. The scrollY field carries state between those callbacks and the asynchronous script
 * query.
 */
package com.hihonor.android.common.activity;

import android.app.ActionBar;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.View;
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
import clone.PhoneCloneBridge;
import app.log.Logger;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StyleRes;
import app.uiutil.ViewFinder;
import app.util5.AppUtils;
import app.util5.ProtocolUtils;

public class SettingCollectionlistActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SettingCollectionlistActivity_tag";

    /**
     * Null until initView finds it, and null again after onDestroy.
     */
    private WebView webView = null;

    private HnBlurBasePattern blurPattern;

    private Toolbar toolbar;

    /**
     * Saved in initBlurPattern before any blur callback fires, so topBlurDisabled can restore it;
     * it stays null if initBlurPattern never ran.
     */
    private Drawable titleBarBackground;

    /**
     * Last vertical offset parsed from the page, starting at 0; written in fetchScrollY's callback
     * and read by getScrollY.
     */
    private int scrollY;

    /**
     * Makes the title bar transparent while the top blur is on so the blur shows through, and
     * restores the saved drawable when it turns off; bottom blur changes are only logged.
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

    /**
     * mTitleBarLayout and webView are used without null checks, so this must run after initView
     * has found both; the background is read first so the untouched drawable is kept.
     */
    private void initBlurPattern() {
        titleBarBackground = mTitleBarLayout.getBackground();
        blurPattern = findViewById(ResourceIds.hn_blur_pattern);
        blurPattern.setBlurCallBack(blurCallBack);
        blurPattern.setPaddingForView(webView);
        webView.setTag(ResourceIds.content_header_id, 0);
        blurPattern.setWebViewBlurCallBack(new HnWebViewBlurCallBack() {
            @Override
            public int getContentHeight() {
                Logger.info(TAG, "enter getContentHeight:");
                // WebView.getContentHeight reports CSS pixels, so the value is converted to
                // physical pixels for the blur pattern.
                return AppUtils.dpToPx(webView.getContentHeight(), SettingCollectionlistActivity.this);
            }

            @Override
            public int getScrollY() {
                Logger.infoConcat(TAG, "enter getScrollY:", scrollY);
                // evaluateJavascript answers asynchronously, so this returns the value from the
                // previous query; the first call returns 0.
                fetchScrollY(webView);
                return scrollY;
            }

            @Override
            public void setPadding(int left, int top, int right, int bottom) {
                Logger.infoConcat(TAG, "enter set padding:", top);
                // Padding arrives in pixels while the page's CSS px are density-independent, so
                // both edges are converted back; left and right are not used.
                applyTopPadding(AppUtils.pxToDp(top, SettingCollectionlistActivity.this));
                applyBottomPadding(AppUtils.pxToDp(bottom, SettingCollectionlistActivity.this));
            }
        });
    }

    private void addScrollInterface() {
        // The name AndroidInterface must match what injectScrollScript's listener calls; initView
        // registers it before loadUrl, so the first page already sees it.
        webView.addJavascriptInterface(new HnWebViewScrollListener(this, blurPattern, webView), "AndroidInterface");
    }

    private void fetchScrollY(WebView webView) {
        webView.evaluateJavascript(
                "javascript:var mscrollY = window.scrollY; mscrollY;",
                new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        Logger.infoConcat(TAG, "enter onReceiveValue:", value);
                        try {
                            // A result that is not an integer string, such as "12.5" or "null",
                            // throws, and the previous scrollY is kept.
                            scrollY = Integer.parseInt(value);
                        } catch (NumberFormatException e) {
                            Logger.error(TAG, "onReceiveValue not a number.");
                        }
                    }
                }
        );
    }

    private void applyBottomPadding(float padding) {
        // The float is concatenated as Java prints it, so 32 becomes '32.0px'; a javascript: URL
        // runs this function in the current page instead of navigating.
        String url = "javascript:(function() {"
                + "var body = document.body;"
                + "body.style.paddingBottom = '" + padding + "px';"
                + "})()";
        webView.loadUrl(url);
    }

    private void applyTopPadding(float padding) {
        // Same as applyBottomPadding but for paddingTop; each call replaces the previous value.
        String url = "javascript:(function() {"
                + "var body = document.body;"
                + "body.style.paddingTop = '" + padding + "px';"
                + "})()";
        webView.loadUrl(url);
    }

    private void injectScrollScript(WebView webView) {
        // Runs on every finished load and adds a listener that sends window.scrollY to the
        // HnWebViewScrollListener registered as AndroidInterface.
        String injectedJavaScript = "window.addEventListener('scroll', function() {"
                + "    var scrollY = window.scrollY;"
                + "    AndroidInterface.onScroll(scrollY);"
                + "});";
        webView.evaluateJavascript(injectedJavaScript, null);
    }

    @Override
    public void initTitleView() {
        Logger.info(TAG, "Init title view.");
        toolbar = initToolBar();
        actionBar = getActionBar();
        String actionBarTitle = getTitleStr();
        if (actionBarTitle != null && actionBar != null) {
            ActionBarHelper helper = new ActionBarHelper(actionBar, this);
            // Mask and value are both DISPLAY_HOME_AS_UP, so only that flag changes;
            // onOptionsItemSelected handles the resulting home item.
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
        // With no web view, no setup, blur wiring or loading happens, and blurPattern stays null.
        if (webView != null) {
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setSavePassword(false);
            webView.getSettings().setAllowFileAccess(false);

            PhoneCloneBridge phoneCloneBridge = new PhoneCloneBridge(this);
            // Lets page scripts call the PhoneCloneBridge object under the name phoneClone.
            webView.addJavascriptInterface(phoneCloneBridge, "phoneClone");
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
                    Logger.info(TAG, "enter onPageFinished:");
                    if (view == null) {
                        return;
                    }
                    injectScrollScript(view);
                    // Passes the field rather than view; they are the same WebView, since this
                    // client is only set on it.
                    HnPatternHelper.bindWebView(webView, blurPattern);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    Logger.info(TAG, "enter onPageStarted:");
                    super.onPageStarted(view, url, favicon);
                }
            });
            initBlurPattern();
            addScrollInterface();
            webView.loadUrl(ProtocolUtils.getCollectionChecklistFileUrl(this));
        }

    }

    @Override
    public void onClick(View v) {

    }

    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The page is emptied, loading stopped and JavaScript turned off before destroy;
            // clearing the field makes a repeated call skip this block.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Finishes the activity for the up arrow; every other item goes to the superclass.
        if (item != null && item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setTheme(int resid) {
        // resid is ignored: the adapter's no-action-bar theme is used unless it equals the default
        // marker, in which case ActionBarForThirdPhone is used.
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
