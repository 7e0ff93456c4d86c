/*
 * Shows the open-source license page: it reads a bundled HTML asset, renders it in a text view
 * with clickable links, and uses a blurred title bar that turns transparent or opaque as the
 * content scrolls. initTitleView creates the toolbar and action bar that initView later uses, so
 * it must run first. initView saves the toolbar's and title bar's original backgrounds so the blur
 * callback can restore them. readLicenseHtml is static and returns an empty string on any handled
 * failure.
 */
package com.hihonor.android.backup.base.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toolbar;

import actionbar.ActionBarHelper;

import app.capacity.SafeAreaUtil;

import app.util6.IoUtils;

import app.log.Logger;

import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.StyleRes;

import stream.SizeLimitedStream;

import app.uiutil.ViewFinder;

import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBottomContainer;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class OpenSourceLicenseActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "OpenSourceLicenseActivity";

    /**
     * The path is relative to the app's assets root, as passed to AssetManager.open.
     */
    public static final String LICENSE_HTML_PATH = "html"
        + File.separatorChar + "phoneclone_open_source_license.html";

    /**
     * 1 * 512 * 1024 = 524288 bytes, passed as the limit to SizeLimitedStream around the asset
     * stream.
     */
    private static final int MAX_LICENSE_FILE_SIZE = 1 * 512 * 1024;

    public Toolbar toolbar;

    public Drawable toolbarBackground;

    public Drawable titleBarBackground;

    public HnBlurBasePattern blurPattern;

    public HwScrollView scrollView;

    @Override
    public void initTitleView() {
        // isMagic3 is refreshed here from WidgetBuilder before the toolbar and action bar are
        // built.
        this.isMagic3 = WidgetBuilder.isMagic30();
        this.toolbar = initToolBar();
        this.actionBar = getActionBar();
        String titleName = getTitleStr();
        if (titleName != null && actionBar != null) {
            ActionBarHelper titleHelper = new ActionBarHelper(actionBar, this);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP,
                ActionBar.DISPLAY_HOME_AS_UP);
            titleHelper.setTitle(titleName);
        }
    }

    @Override
    public void initView() {
        // The platform requires requestWindowFeature before setContentView; calling it afterwards
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutRes.activity_open_source_license);
        int blurBasePatternId = ResourceIds.blur_base_pattern;
        SafeAreaUtil.adjustMarginById(this, blurBasePatternId);
        setBlurViewFlags();
        HwTextView tvWeb = (HwTextView) ViewFinder.findView(this, ResourceIds.web_text);
        // Read before the views are wired, so a failed read leaves news empty and the text view
        // shows nothing.
        String news = readLicenseHtml(this);
        mTitleBarLayout = (RelativeLayout) ViewFinder.findView(this, ResourceIds.toolbar_layout);
        mBlurBottomView = (HnBlurBottomContainer) ViewFinder.findView(this, ResourceIds.blur_bottom_view);
        addToolbar(toolbar, this.getTitleStr());

        blurPattern = (HnBlurBasePattern) findViewById(blurBasePatternId);
        scrollView = (HwScrollView) findViewById(ResourceIds.sv_open_source);
        blurPattern.setBlurEnabled(true);
        // The original backgrounds are captured only when both views exist, matching the null
        // checks in the callback that restores them.
        if (toolbar != null && mTitleBarLayout != null) {
            toolbarBackground = toolbar.getBackground();
            titleBarBackground = mTitleBarLayout.getBackground();
        }
        // Binding the scroll view makes the pattern fire the top blur callbacks below as the
        // content scrolls.
        HnPatternHelper.bindScrollView(scrollView, blurPattern);
        blurPattern.setBlurCallBack(new HnBlurCallBack() {
            @Override
            public void topBlurEnabled() {
                if (toolbar == null || mTitleBarLayout == null) {
                    return;
                }
                // Clearing both backgrounds lets the blur behind the title area show through.
                toolbar.setBackground(new ColorDrawable(Color.TRANSPARENT));
                mTitleBarLayout.setBackground(new ColorDrawable(Color.TRANSPARENT));
            }

            @Override
            public void topBlurDisabled() {
                if (toolbar == null || mTitleBarLayout == null) {
                    return;
                }
                toolbar.setBackground(toolbarBackground);
                mTitleBarLayout.setBackground(titleBarBackground);
            }

            @Override
            public void bottomBlurEnabled() {
                // ignore
            }

            @Override
            public void bottomBlurDisabled() {
                // ignore
            }
        });
        tvWeb.setText(Html.fromHtml(news));
        // LinkMovementMethod makes the links parsed from the HTML respond to taps.
        tvWeb.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        int id = view.getId();
        if (id == Resources.getSystem().getIdentifier("icon1", "id", "android")
            || id == ResourceIds.left_icon) {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A null item returns false without reaching super.
        if (item == null) {
            return false;
        }
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setTheme(int resId) {
        int themeDefault = MagicSDKApiAdapter.getThemeMagicNoActionBar();
        if (themeDefault != MagicSDKApiAdapter.THEME_MAGIC_DEFAULT) {
            super.setTheme(themeDefault);
        } else {
            super.setTheme(StyleRes.ActionBarForThirdPhone);
        }
    }

    @Override
    public String getTitleStr() {
        return getString(StringIds.open_source_license);
    }

    /**
     * Each line is appended with a trailing System.lineSeparator, so "a" then "b" becomes "a",
     * separator, "b", separator. content is set only after the loop ends, so any caught exception
     * returns "".
     */
    public static String readLicenseHtml(Context context) {
        if (context == null) {
            return "";
        }
        String content = "";
        InputStream in = null;
        InputStreamReader reader = null;
        BufferedReader buf = null;
        SizeLimitedStream limitedIn = null;
        try {
            in = context.getAssets().open(LICENSE_HTML_PATH);
            limitedIn = new SizeLimitedStream(in, MAX_LICENSE_FILE_SIZE);
            // The asset bytes are decoded as UTF-8 through the size-limited wrapper, not the raw
            // asset stream.
            reader = new InputStreamReader(limitedIn, "utf-8");
            buf = new BufferedReader(reader);
            StringBuilder builder = new StringBuilder();
            String auto;
            while ((auto = buf.readLine()) != null) {
                builder.append(auto);
                builder.append(System.lineSeparator());
            }
            content = builder.toString();
        } catch (FileNotFoundException e) {
            Logger.error(TAG, "getStringFromOpenSourceHtml fail");
        } catch (IOException e) {
            Logger.error(TAG, "getStringFromOpenSourceHtml Exception");
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "getStringFromOpenSourceHtml IllegalArgumentException");
        } finally {
            // The streams are closed from the outermost wrapper inward, in reverse of the order
            // they were created.
            IoUtils.closeQuietly(buf);
            IoUtils.closeQuietly(reader);
            IoUtils.closeQuietly(limitedIn);
            IoUtils.closeQuietly(in);
        }
        return content;
    }
}
