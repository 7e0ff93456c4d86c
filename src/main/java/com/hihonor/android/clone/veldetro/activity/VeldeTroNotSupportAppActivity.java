/*
 * Shows the apps that cannot be migrated, read from VeldeTroState report items, as a list sorted
 * by the pinyin of each app name, with a reminder header and, for English or China Chinese only,
 * an alphabet side index. Unlike the success page, all views are built in onCreate and initView is
 * empty. initTitleView sets toolbar and actionBar; onCreate passes toolbar to addToolbar and
 * captures its background, so it relies on initTitleView having run by then. The title bar turns
 * transparent while the list blurs the top area, and the up arrow or start icon closes the page.
 */
package com.hihonor.android.clone.veldetro.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toolbar;

import app.capacity.SafeAreaUtil;
import app.log.Logger;
import app.otg.adapter.NotSupportSelectAppAdapter;
import app.veldetro.VeldeTroState;
import app.module.OtgAppModule;
import app.ui.LanguageHelper;
import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.util5.CharacterUtils;

import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.hwalphaindexerlistview.widget.HwAlphaIndexerListView;
import com.hihonor.uikit.hwalphaindexerlistview.widget.HwQuickIndexController;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import actionbar.ActionBarHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 不支持迁移的应用列表页面
 *
 */
public class VeldeTroNotSupportAppActivity extends VeldeTroBaseActivity implements View.OnClickListener {

    private static final String TAG = "VeldeTroMigrationNotSupportAppActivity";

    public Toolbar toolbar;
    public Drawable toolbarBackground;
    public Drawable titleBarBackground;
    public ListView listView;
    public View emptyView;
    /**
     * indexerListView and emptyView stay null unless the language check in onCreate finds them;
     * setupIndexer checks both for null.
     */
    public HwAlphaIndexerListView indexerListView;
    public HnBlurBasePattern blurPattern; // 模糊基础样式容器

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.info(TAG, "life_cycle:onCreate.");
        super.onCreate(savedInstanceState);
        // The content view is set here, so every lookup below searches this layout.
        setContentView(LayoutRes.activity_otg_clone_not_support_app);
        SafeAreaUtil.adjustMarginById(this, ResourceIds.blur_base_pattern);
        setBlurViewFlags();
        mTitleBarLayout = (RelativeLayout) ViewFinder.findView(this, ResourceIds.toolbar_layout);
        // toolbar is the field set by initTitleView; if that has not run yet, null is passed here.
        addToolbar(toolbar, getString(StringIds.clone_not_support_application));
        listView = (ListView) ViewFinder.findView(this, ResourceIds.list_lv);
        // Other languages get no side index, because both views stay null.
        if (LanguageHelper.isEnglishOrChinaChinese()) {
            indexerListView = (HwAlphaIndexerListView) ViewFinder.findView(this,
                    ResourceIds.appinfo_listview_sidebar);
            emptyView = ViewFinder.findView(this, ResourceIds.lisiview_margin_end);
        }
        // A null report list becomes an empty one, so the map building, sorting and adapter steps
        // below all run on an empty list rather than failing.
        List<OtgAppModule> otgAppModules = VeldeTroState.getInstance().getReportItems();
        if (otgAppModules == null) {
            otgAppModules = new ArrayList<>();
        }
        // Each map holds the toPinyin result of one app name under the key "app_name", the same
        // key handed to the adapter.
        List<Map<String, Object>> datas = buildAppNameMaps(otgAppModules);
        // Sorts otgAppModules in place; this is the same list then given to the adapter through
        // setApps.
        sortAppList(otgAppModules);
        NotSupportSelectAppAdapter adapter = new NotSupportSelectAppAdapter(this,
                LayoutRes.otg_item_not_support_migration_intro, datas, "app_name");
        adapter.setApps(otgAppModules);
        listView.setAdapter(adapter);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // The header is inflated with no parent and added to the list, so list positions include
        // it as the first row.
        View headerLayout = inflater.inflate(LayoutRes.otg_not_support_reminder_header, null);
        this.listView.addHeaderView(headerLayout);
        // Runs after the adapter is set, so the index is built against the filled list.
        setupIndexer();
        // HnBlurBasePattern init
        blurPattern = findViewById(ResourceIds.blur_base_pattern);
        blurPattern.setBlurEnabled(true);
        // Backgrounds are captured before the blur callback exists, so topBlurDisabled can restore
        // them; if either view is missing, both top callbacks do nothing.
        if (toolbar != null && mTitleBarLayout != null) {
            toolbarBackground = toolbar.getBackground();
            titleBarBackground = mTitleBarLayout.getBackground();
        }
        HnPatternHelper.bindListView(listView, blurPattern);

        //手动添加监听
        blurPattern.setBlurCallBack(new HnBlurCallBack() {
            @Override
            public void topBlurEnabled() {
                // 开启上方模糊，ActionBar设置透明
                if (toolbar != null && mTitleBarLayout != null) {
                    toolbar.setBackground(new ColorDrawable(Color.TRANSPARENT));
                    mTitleBarLayout.setBackground(new ColorDrawable(Color.TRANSPARENT));
                }
            }

            @Override
            public void topBlurDisabled() {
                // 关闭上方模糊，ActionBar恢复默认状态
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
     * Returns one map per module in the same order as the input list; a null input gives an empty
     * list.
     */
    private List<Map<String, Object>> buildAppNameMaps(List<OtgAppModule> appModules) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (appModules == null) {
            return list;
        }
        Logger.infoArgs(TAG, "getSortMap, list size:", appModules.size());
        Map<String, Object> map;
        for (OtgAppModule module : appModules) {
            map = new HashMap<>();
            map.put("app_name", CharacterUtils.toPinyin(module.getAppName()));
            list.add(map);
        }
        return list;
    }

    /**
     * Ties the side index to the list and enables its popup; all of this is skipped when the
     * language check left indexerListView null.
     */
    private void setupIndexer() {
        if (indexerListView != null) {
            indexerListView.setListViewAttachTo(listView); // 设置关联的ListView
            indexerListView.buildIndexer(false, false);
            indexerListView.setShowPopup(true);
            // In dark mode the popup gets the dark background; otherwise its default background
            // stays.
            if (UiUtil.isDarkMode(this)) {
                indexerListView.setPopupWindowBgDrawable(getResources().
                        getDrawable(DrawableRes.clone_hwalphaindexerlistview_pop_bg_dark));
            }
            indexerListView.setVisibility(View.VISIBLE);
            HwQuickIndexController indexController =
                    new HwQuickIndexController(listView, indexerListView);
            indexController.setOnListen();
        }
        // The margin view is hidden whenever it was found, that is, only on the language path that
        // also shows the index.
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Orders apps by the toPinyin result of their names, compared ignoring case. An app with an
     * empty name sorts after any named app: comparing "" with "Mail" returns 1, so "" moves later.
     * An app whose name converts to an empty pinyin string is placed after the others in the same
     * way. Two empty names, or two empty pinyin results, count as equal.
     */
    public void sortAppList(List<OtgAppModule> list) {
        // Null or empty lists are left as they are.
        if (list == null || list.isEmpty()) {
            return;
        }
        Collections.sort(list, new Comparator<OtgAppModule>() {
            @Override
            public int compare(OtgAppModule app1, OtgAppModule app2) {
                final String appName1 = app1.getAppName();
                final String appName2 = app2.getAppName();
                if (TextUtils.isEmpty(appName1) && TextUtils.isEmpty(appName2)) {
                    return 0;
                }
                if (TextUtils.isEmpty(appName1)) {
                    return 1;
                }
                if (TextUtils.isEmpty(appName2)) {
                    return -1;
                }

                final String pinyin1 = CharacterUtils.toPinyin(appName1);
                final String pinyin2 = CharacterUtils.toPinyin(appName2);
                if (TextUtils.isEmpty(pinyin1) && TextUtils.isEmpty(pinyin2)) {
                    return 0;
                }
                if (TextUtils.isEmpty(pinyin1)) {
                    return 1;
                }
                if (TextUtils.isEmpty(pinyin2)) {
                    return -1;
                }
                // Ignoring case keeps upper and lower case first letters in one alphabetical run.
                return pinyin1.compareToIgnoreCase(pinyin2);
            }
        });
    }

    @Override
    public void setTheme(int id) {
        // The requested resid is ignored: the magic no-action-bar theme, or on a phone of another maker
        // ActionBarForThirdPhone, whose page shows its own title bar only.
        int themeId = MagicSDKApiAdapter.getThemeMagicNoActionBar();
        if (themeId == MagicSDKApiAdapter.THEME_MAGIC_DEFAULT) {
            super.setTheme(app.resources.StyleRes.ActionBarForThirdPhone);
            return;
        }
        super.setTheme(themeId);
    }

    @Override
    public void initView() {
        // 已放入onCreate处初始化所有view
    }

    @Override
    public void initTitleView() {
        toolbar = initToolBar();
        actionBar = getActionBar();
        if (actionBar != null) {
            // Here the drawable is loaded only when an action bar exists.
            Drawable drawable = getResources().getDrawable(DrawableRes.ic_svg_public_back);
            ActionBarHelper actionHelper = new ActionBarHelper(actionBar, this);
            if (WidgetBuilder.isNewMagicVersion()) {
                actionBar.setDisplayOptions(
                    ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
            } else {
                actionHelper.setStartIcon(true, drawable, this);
            }
            actionHelper.setTitle(getResources().
                    getString(StringIds.clone_not_support_application));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // Either the system "icon1" id, looked up by name on each click, or left_icon closes the
        // page; any other id is only logged.
        if (v.getId() == Resources.getSystem().getIdentifier("icon1", "id", "android")
                || v.getId() == ResourceIds.left_icon) {
            finish();
        } else {
            Logger.error(TAG, "onClick could not find id");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A null item is reported as not handled.
        if (item == null) {
            return false;
        }
        // The up arrow shown on newer versions arrives as android.R.id.home and closes the page.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
