/*
 * Shows an intro page about quantum cryptography protection. The page is a scroll view under a
 * blurring base pattern, with an image sized to half the screen height. initTitleView creates the
 * toolbar and action bar, and initView, which reads that toolbar, sets the content view. The blur
 * callbacks make the toolbar and title bar transparent while top blur is on, and restore the
 * backgrounds saved in initView when it turns off. The home menu item, the left icon or the system
 * icon1 view each finish the page.
 */
package com.hihonor.android.clone.activity.receiver;

import actionbar.ActionBarHelper;
import app.capacity.SafeAreaUtil;
import app.log.Logger;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;

import android.app.ActionBar;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toolbar;

import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBottomContainer;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

/**
 * The type Quantum crypto intro page activity.
 */
public class QuantumCryptoIntroPageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Assigned in initTitleView. initView uses it, so if initView ran first, the toolbar title and
     * background handling would see null.
     */
    public Toolbar toolbar;

    public HnBlurBasePattern blurBasePattern;

    /**
     * Saved in initView only when both the toolbar and title bar exist. topBlurDisabled puts them
     * back.
     */
    public Drawable toolbarBackground;

    public Drawable titleBarBackground;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The init view function.
     */
    @Override
    public void initView() {
        // Must come before setContentView, since Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutRes.clone_quantum_crypto_intro_page);
        int idBlurBasePattern = ResourceIds.blur_base_pattern;
        SafeAreaUtil.adjustMarginById(this, idBlurBasePattern);
        setBlurViewFlags();
        this.mTitleBarLayout = (RelativeLayout) ViewFinder.findView(this, ResourceIds.toolbar_layout);
        this.mBlurBottomView = (HnBlurBottomContainer) ViewFinder.findView(this, ResourceIds.blur_bottom_view);
        addToolbar(toolbar, getString(StringIds.clone_honor_quantum_cryptography_protection));
        HwScrollView quantumCryptoIntroScrollview = (HwScrollView) ViewFinder.findView(this,
            ResourceIds.quantum_crypto_intro_scrollview);
        ImageView quantumIntroSvgLayout = (HwImageView) ViewFinder.findView(this, ResourceIds.quantum_intro_svg_layout);
        // A square side of half the screen height, rounded down. For example, 2340 gives 1170 and
        // 2341 also gives 1170.
        int svgViewSize = (int) Math.floor(UiUtil.getScreenHeight(this) / 2.0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(svgViewSize, svgViewSize);
        quantumIntroSvgLayout.setLayoutParams(params);
        blurBasePattern = (HnBlurBasePattern) findViewById(idBlurBasePattern);
        blurBasePattern.setBlurEnabled(true);
        // The original backgrounds are captured before any blur callback can replace them with
        // transparent ones.
        if (toolbar != null && mTitleBarLayout != null) {
            toolbarBackground = toolbar.getBackground();
            titleBarBackground = mTitleBarLayout.getBackground();
        }
        HnPatternHelper.bindScrollView(quantumCryptoIntroScrollview, blurBasePattern);
        blurBasePattern.setBlurCallBack(new HnBlurCallBack() {
            @Override
            public void topBlurEnabled() {
                if (toolbar != null && mTitleBarLayout != null) {
                    // ColorDrawable(0) is fully transparent, so the blurred content shows through
                    // the top bars.
                    toolbar.setBackground(new ColorDrawable(0));
                    mTitleBarLayout.setBackground(new ColorDrawable(0));
                }
            }

            @Override
            public void topBlurDisabled() {
                if (toolbar != null && mTitleBarLayout != null) {
                    toolbar.setBackground(toolbarBackground);
                    mTitleBarLayout.setBackground(titleBarBackground);
                }
            }

            @Override
            public void bottomBlurEnabled() {
            }

            @Override
            public void bottomBlurDisabled() {
            }
        });
    }

    /**
     * The init title view function.
     */
    @Override
    public void initTitleView() {
        // Runs the toolbar and action bar setup whose toolbar initView later reads.
        toolbar = initToolBar();
        this.actionBar = getActionBar();
        Drawable backDrawable = getResources().getDrawable(DrawableRes.ic_svg_public_back);
        if (this.actionBar != null) {
            ActionBarHelper actionBarHelper = new ActionBarHelper(actionBar, this);
            // Newer Magic versions use standard home-as-up, handled in onOptionsItemSelected.
            // Older ones set a start icon whose clicks reach onClick.
            if (WidgetBuilder.isNewMagicVersion()) {
                this.actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
            } else {
                actionBarHelper.setStartIcon(true, backDrawable, this);
            }
            actionBarHelper.setTitle(getResources().
                getString(StringIds.clone_honor_quantum_cryptography_protection));
        }
    }

    /**
     * The on click function.
     *
     * @param view the view
     */
    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        // The system "icon1" id is resolved on each click. getIdentifier returns 0 when that id
        // does not exist.
        if (view.getId() == Resources.getSystem().getIdentifier("icon1", "id", "android")
            || view.getId() == ResourceIds.left_icon) {
            finish();
        } else {
            Logger.debug("QuantumCryptoIntroPageActivity", "onClick could not find id");
        }
    }

    /**
     * Applies the Magic no-action-bar theme when one is available.
     *
     * @param resId {@link androidx.annotation.StyleRes} to apply
     */
    @Override
    public void setTheme(int resId) {
        // The requested resid is ignored: the magic no-action-bar theme, or on a phone of another maker
        // ActionBarForThirdPhone, whose page shows its own title bar only.
        int themeMagicNoActionBar = MagicSDKApiAdapter.getThemeMagicNoActionBar();
        if (themeMagicNoActionBar != MagicSDKApiAdapter.THEME_MAGIC_DEFAULT) {
            super.setTheme(themeMagicNoActionBar);
        } else {
            super.setTheme(app.resources.StyleRes.ActionBarForThirdPhone);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Matches the home-as-up option set in initTitleView, and any other item goes to the
        // superclass.
        if (item != null && item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
