/*
 * Shows a list of apps that cannot be migrated, taken from the "notSupportMigrationList" intent
 * extra, under a reminder header and a blurred title area. onCreate builds the layout, fills the
 * ListView through NotSupportMigrationAdapter and binds the list to the blur pattern. A blur
 * callback makes the toolbar and title bar transparent while the top blur is on and restores their
 * saved backgrounds when it turns off. initTitleView prepares the toolbar and action bar, and the
 * home item, the left icon and the platform icon1 view each finish the activity.
 */
package com.hihonor.android.clone.veldetro.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toolbar;

import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import actionbar.ActionBarHelper;
import app.otg.adapter.NotSupportMigrationAdapter;
import app.capacity.SafeAreaUtil;
import app.log.Logger;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.uiutil.ViewFinder;

import java.util.ArrayList;
import java.util.List;

public class VeldeTroMigrationNotSupportAppActivity extends VeldeTroBaseActivity implements View.OnClickListener {
    private static final String TAG = "VeldeTroMigrationNotSupportAppActivity";
    public Toolbar toolbar;
    public ListView listView;
    public HnBlurBasePattern blurBasePattern;
    public Drawable toolbarBackground;
    public Drawable titleBarBackground;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.info(TAG, "life_cycle:onCreate.");
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_otg_clone_not_support_app);
        int id = ResourceIds.blur_base_pattern;
        // The same id is looked up again below as the blur pattern, so the safe-area margin and
        // the blur act on one view.
        SafeAreaUtil.adjustMarginById(this, id);
        setBlurViewFlags();
        // Stored in an inherited field so the blur callback can later swap its background.
        mTitleBarLayout = (RelativeLayout) ViewFinder.find(this,
                ResourceIds.toolbar_layout);
        // The toolbar field is assigned only in initTitleView, so it is non-null here only if that
        // ran before this line.
        addToolbar(toolbar, getString(StringIds.text_app_and_data));

        listView = (ListView) ViewFinder.find(this, ResourceIds.list_lv);

        // The extra is read as a raw List, and it is null when the intent carries no such extra.
        List nameList = (List) getIntent().getSerializableExtra("notSupportMigrationList");

        if (nameList != null) {
            // Logs the Optional returned by findFirst, which prints as empty for an empty list
            // rather than failing.
            Logger.infoJoined(TAG, "wxin list item:", nameList.stream().findFirst().toString());
        } else {
            // An empty list keeps the adapter non-null, so the screen shows only the header.
            nameList = new ArrayList<String>();
        }

        NotSupportMigrationAdapter listViewAdapter = new NotSupportMigrationAdapter(this, nameList);
        listView.setAdapter(listViewAdapter);

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the view stays detached until addHeaderView places it above
        // the rows.
        View view = layoutInflater.inflate(LayoutRes.otg_not_support_reminder_header, null);
        listView.addHeaderView(view);

        blurBasePattern = (HnBlurBasePattern) findViewById(id);
        blurBasePattern.setBlurEnabled(true);
        // The original backgrounds must be saved before any blur callback, because topBlurDisabled
        // restores exactly these; if either view is null, nothing is saved and both callbacks
        // skip.
        if ((toolbar != null) && (mTitleBarLayout != null)) {
            toolbarBackground = toolbar.getBackground();
            titleBarBackground = mTitleBarLayout.getBackground();
        }
        HnPatternHelper.bindListView(listView, blurBasePattern);
        blurBasePattern.setBlurCallBack(new HnBlurCallBack() {
            @Override
            public void topBlurEnabled() {
                if ((toolbar != null) && (mTitleBarLayout != null)) {
                    // A colour of 0 is fully transparent, letting the blurred content show through
                    // the title area.
                    toolbar.setBackground(new ColorDrawable(0));
                    mTitleBarLayout.setBackground(new ColorDrawable(0));
                }

            }

            @Override
            public void topBlurDisabled() {
                if ((toolbar != null) && (mTitleBarLayout != null)) {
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

    @Override
    public void initView() {
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }

        // The platform id is resolved at runtime and is 0 when not found; a match on either id
        // closes the screen.
        if ((view.getId() == Resources.getSystem().getIdentifier("icon1", "id",
                "android")) || (view.getId() == ResourceIds.left_icon)) {
            finish();
        } else {
            Logger.warn(TAG, "onClick could not find id");
        }
    }

    @Override
    public void initTitleView() {
        toolbar = initToolBar();
        actionBar = getActionBar();
        if (actionBar != null) {
            Drawable backIcon = getResources().getDrawable(DrawableRes.ic_svg_public_back);
            ActionBarHelper ab = new ActionBarHelper(actionBar, this);
            // On newer Magic versions the platform up arrow is used; otherwise ActionBarHelper
            // sets a custom back icon with this activity passed as the listener.
            if (WidgetBuilder.isNewMagicVersion()) {
                // show the home-as-up arrow
                actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
            } else {
                ab.setBackIcon(true, backIcon, this);
            }
            ab.setTitle(getResources().getString(StringIds.text_app_and_data));
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }

        // The home item is consumed here by finishing; other items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // The requested theme is ignored; the Magic no-action-bar theme is applied when available.
    @Override
    public void setTheme(int resid) {
        int theme = MagicSDKApiAdapter.getThemeMagicNoActionBar();
        // The requested resid is ignored: the magic no-action-bar theme, or on a phone of another maker
        // ActionBarForThirdPhone, whose page shows its own title bar only.
        if (theme != MagicSDKApiAdapter.THEME_MAGIC_DEFAULT) {
            super.setTheme(theme);
        } else {
            super.setTheme(app.resources.StyleRes.ActionBarForThirdPhone);
        }
    }

}
