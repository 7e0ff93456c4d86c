/*
 * Shows an introduction screen before a migration starts. It lists module summaries chosen by
 * phone type, shows an agreement checkbox whose text links to the tips screen, and enables the
 * start button only when the box is ticked and canStart is true. onAttach takes the data model and
 * select-all menu item from the FragmentHost. onCreateView finds the views and hides that menu
 * item. onActivityCreated binds the checkbox, builds the items and adapter, and makes the linked
 * text. The start button calls the MigrationStarter given through setStarter.
 */
package com.hihonor.android.common.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;

import app.breakpoint.OldPhoneGridOperation;

import com.hihonor.android.backup.base.activity.TipsActivity;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;

import app.log.Logger;

import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringIds;

import host.FragmentHost;
import host.MigrationStarter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.info.OtgInfo;

import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;

import app.ui.CloneModuleCache;

import app.util4.SysVersionUtil;

import app.util5.SafeActivityUtils;

import app.span.ClickableTextSpan;
import app.span.SpanClickMovementMethod;

import app.migration.adapter.MigrationIntroAdapter;

import app.backup.module2.BaseModule;

/**
 * Migration Intro Fragment
 */
public class MigrationIntroFragment extends BackHandledFragment implements View.OnClickListener {

    public ListView listView;

    public HwButton startButton;

    public View contentView;

    /**
     * The attached activity when it implements FragmentHost; it supplies the data model and menu
     * item in onAttach.
     */
    public FragmentHost host;

    /**
     * Set only through setStarter; onClick calls it when the start button is pressed.
     */
    public MigrationStarter starter;

    /**
     * Host data model; initItems reads its checked modules to decide canStart.
     */
    public OldPhoneGridOperation operation;

    public List<OtgInfo> items;

    /**
     * Select-all item taken from the host in onAttach and hidden in onCreateView, since this
     * screen has nothing to select.
     */
    public MenuItem menuItem;

    /**
     * 勾选协议复选框后是否允许启动迁移
     */
    public boolean canStart = false;

    public HwCheckBox agreementCheckBox;

    /**
     * True only when every checked module reports isHidden(); none checked counts as finished.
     */
    private boolean checkModulesLoaded() {
        // Stops at the first checked module that is not hidden and logs its logic name.
        for (BaseModule baseModule : operation.getCheckedGridModules()) {
            if (!baseModule.isHidden()) {
                Logger.debugArgs("MigrationIntroFragment", "isCheckedModuleLoadFinish ",
                    baseModule.getLogicName(), ", is not load finish");
                return false;
            }
        }

        Logger.info("MigrationIntroFragment", "checked modules load finish");
        return true;
    }

    /**
     * Must run after onCreateView has found the checkbox; every change goes to onAgreementChecked.
     */
    private void bindCheckListener() {
        agreementCheckBox.setOnCheckedChangeListener(
            (buttonView, isChecked) -> onAgreementChecked(buttonView, isChecked));
    }

    /**
     * 获取标题
     *
     * @return 界面标题
     */
    @Override
    public String getTitleText() {
        return getResources().getString(StringIds.clone_data_migration_intro);
    }

    @Override
    public boolean isBackEnabled() {
        if (null != titleView) {
            titleView.setVisibility(View.GONE);
        }
        return true;
    }

    @Override
    public void setTitle(String title) {
        if (SysVersionUtil.isHonorPhone() || SysVersionUtil.isHwPhone()) {
            setActionBarTitle(title);
        } else {
            setTitleText(title);
        }
    }

    public void returnToPrevious() {
        // Tells the host to go back with fixed arguments (-2, false).
        host.onModuleSelected(-2, false);
    }

    public final void initItems() {
        // The head set passed to CloneModuleCache depends on the phone type: 1 for Honor, 5 for
        // Hw, 4 otherwise.
        int array;
        if (SysVersionUtil.isHonorPhone()) {
            array = 1;
        } else if (SysVersionUtil.isHwPhone()) {
            array = 5;
        } else {
            array = 4;
        }

        items = new ArrayList<OtgInfo>();
        List<Integer[]> arrayList = CloneModuleCache.getInstance().getSomeModuleHeads(array);
        for (Integer[] heads : arrayList) {
            OtgInfo item;
            // When a head has more than three entries and heads[3] is positive, heads[2]'s string
            // is formatted with heads[3]'s string, and heads[3] and heads[4] are also passed on.
            // Otherwise only the first three entries are used.
            if (heads.length > 3 && heads[3] > 0) {
                // 自动占位值 heads[3]
                item = new OtgInfo(heads[0], getString(heads[1]),
                    getString(heads[2], getString(heads[3])), getString(heads[3]), heads[4]);
            } else {
                item = new OtgInfo(heads[0], getString(heads[1]), getString(heads[2]));
            }
            items.add(item);
        }

        // Example: if all checked modules have finished loading but none is a checked base module,
        // canStart is false and the button is disabled. If loading is still going on, canStart is
        // true and the checkbox alone decides.
        if (checkModulesLoaded()) {
            if (operation.getCheckedBaseModules().size() > 0) {
                canStart = true;
            } else {
                canStart = false;
                startButton.setEnabled(false);
            }
        } else {
            canStart = true;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Fragment#onActivityCreated(android.os.Bundle)
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Bound before initItems, so canStart is set before the user can tick the box.
        bindCheckListener();

        initItems();
        MigrationIntroAdapter adapter = new MigrationIntroAdapter(getActivity(), items, this);
        listView.setAdapter(adapter);
        // 增加列表头
        View head = getLayoutInflater().inflate(LayoutRes.layout_migration_intro_head, listView, false);
        listView.addHeaderView(head);

        String answer = getString(StringIds.clone_tips_questions_answers);
        String mstring = getString(StringIds.clone_know_trans_instructions, answer);
        SpannableString ss = new SpannableString(mstring);
        // The clickable span covers exactly the answer text found inside the full instruction
        // string, and tapping it opens the tips screen.
        int start = ss.toString().indexOf(answer);
        ss.setSpan(new ClickableTextSpan(getContext(), (v) -> openTips(v)), start, start+answer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementCheckBox.setText(ss);
        // A transparent highlight hides the tap flash, and the movement method is what lets the
        // span receive clicks inside the checkbox text.
        agreementCheckBox.setHighlightColor(getResources().getColor(android.R.color.transparent));
        agreementCheckBox.setMovementMethod(new SpanClickMovementMethod());
    }

    /*
     * (non-Javadoc)
     *
     * @see
     *  android.app.Fragment#onAttach(android.app.Activity)
     */
    @Override
    public void onAttach(Activity activity) {
        Logger.info("MigrationIntroFragment", "life_cycle:onAttach");
        super.onAttach(activity);
        if (activity instanceof FragmentHost) {
            WeakReference<FragmentHost> activityRef = new WeakReference<FragmentHost>(
                (FragmentHost) activity);
            host = activityRef.get();
            if (host != null) {
                // Taken here because onCreateView, which hides the menu item, runs after onAttach.
                operation = host.getDataModel();
                menuItem = host.getSelectAllMenuItem();
            }
        } else {
            Logger.error("MigrationIntroFragment", "onAttach error!");
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     *  android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int id = v.getId();
        // Starts the WLAN transfer through the starter, and the back icons go back.
        if (id == ResourceIds.btn_start_migration) {
            starter.onWlanTransferStart();
        } else if (id == Resources.getSystem().getIdentifier("icon1", "id", "android") || id == ResourceIds.left_icon) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        } else {
            Logger.debug("MigrationIntroFragment", "onClick could not find id");
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Fragment#onCreateView(android.view.LayoutInflater,
     * android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        if (inflater == null) {
            // Without an inflater, an empty View is returned instead of the layout.
            return new View(getContext());
        }
        contentView = inflater.inflate(LayoutRes.clone_migration_intro_fragment, null);
        startButton = (HwButton) ViewFinder.find(contentView, ResourceIds.btn_start_migration);
        listView = (ListView) ViewFinder.find(contentView, ResourceIds.list_migration_intro);
        agreementCheckBox = (HwCheckBox) ViewFinder.find(contentView, ResourceIds.agreement_cb);
        startButton.setOnClickListener(this);

        if (null != menuItem) {
            menuItem.setVisible(false);
        }
        if (null != iconView) {
            this.iconView.setVisibility(View.GONE);
        }

        return contentView;
    }

    public final void openTips(View v) {
        Intent intent = new Intent(getContext(), TipsActivity.class);
        SafeActivityUtils.startActivitySafely(getActivity(), intent, "MigrationIntroFragment");
    }

    public final void onAgreementChecked(CompoundButton buttonView, boolean isChecked) {
        // Both the ticked box and canStart are needed; unticking always disables the button.
        if (isChecked && canStart) {
            startButton.setEnabled(true);
        } else {
            startButton.setEnabled(false);
        }
    }

    public final void setActionBarTitle(String title) {
        // With actionView present, the title goes to subtitleView and the other views are blanked.
        // The back icon is then set in one of three ways: action-bar title plus up on Android 9 or
        // Magic, up only on Magic 5.0, otherwise a footer navigation drawable. Without actionView,
        // only the footer title is set. The action-bar subtitle is cleared either way.
        ActionBar actionBar = activity.getActionBar();
        if (actionBar == null) {
            return;
        }

        if (actionView != null) {
            actionView.setVisibility(View.GONE);
            subtitleView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
            actionView.setText("");
            subtitleView.setText(title);
            titleView.setText("");
            if (UiUtil.isAndroid9OrMagic()) {
                actionBar.setTitle(title);
                actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP,
                    ActionBar.DISPLAY_HOME_AS_UP); // magic系列显示返回图标
            } else if (WidgetBuilder.isMagic50()) {
                actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
            } else {
                Drawable drawable = getResources().getDrawable(
                    DrawableRes.ic_svg_public_toolbar_previous);
                footerView.setNavigationIcon(true, drawable, this);
            }
        } else if (footerView != null) {
            footerView.setTitle(title);
        }
        actionBar.setSubtitle(null);
    }

    public final void setTitleText(String value) {
        // The count view shows the title and the secondary count is hidden.
        if (countTextView != null) {
            countTextView.setVisibility(View.VISIBLE);
            countTextView.setText(value);
        }
        if (secondaryCountView != null) {
            secondaryCountView.setVisibility(View.GONE);
        }
    }

    public void setStarter(MigrationStarter starter) {
        // Must be called before the start button is pressed, since onClick uses the starter
        // directly.
        this.starter = starter;
    }
}
